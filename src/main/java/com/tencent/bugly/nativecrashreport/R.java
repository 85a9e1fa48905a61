package com.tencent.bugly.nativecrashreport;

/**
 * 资源文件类
 */
public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 0x7f0a000c;

        private string() {
        }
    }
}
