package com.core.entity;

/**
 * Stand-in for the speech engine SDK's service configuration (vendor SDK, not served by any
 * registry): the log levels, crash-log switch and logger URL that the log utils read.
 */
public class ServiceConfigEntity {
    private GingerSdkBean ginger_sdk;
    private GingerDynamicRouteBean ginger_dynamic_route;
    private GingerAppSdkBean ginger_app_sdk;
    private String loggerUrl;

    public GingerSdkBean getGinger_sdk() {
        return ginger_sdk;
    }

    public GingerDynamicRouteBean getGinger_dynamic_route() {
        return ginger_dynamic_route;
    }

    public GingerAppSdkBean getGinger_app_sdk() {
        return ginger_app_sdk;
    }

    public String getLoggerUrl() {
        return loggerUrl;
    }

    public static class GingerSdkBean {
        private int is_auto_upload_crash_log;

        public int getIs_auto_upload_crash_log() {
            return is_auto_upload_crash_log;
        }
    }

    public static class GingerDynamicRouteBean {
        private int log_level;

        public int getLog_level() {
            return log_level;
        }
    }

    public static class GingerAppSdkBean {
        private int log_level;

        public int getLog_level() {
            return log_level;
        }
    }
}
