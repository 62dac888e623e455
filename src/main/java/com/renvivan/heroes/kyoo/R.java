package com.renvivan.heroes.kyoo;

public final class R {
    private R() {}

    public static final class drawable {

        public static int ic_launcher_background = 2131165323;

        private drawable() {}
    }


    public static final class mipmap {

        public static int ic_launcher = 2131492864;

        public static int ic_launcher_foreground = 2131492865;

        public static int ic_launcher_round = 2131492866;

        private mipmap() {}
    }


    public static final class string {

        public static int app_name = 2131623964;

        public static int gcm_defaultSenderId = 2131624014;

        public static int google_api_key = 2131624016;

        public static int google_app_id = 2131624017;

        public static int google_crash_reporting_api_key = 2131624018;

        public static int google_storage_bucket = 2131624019;

        public static int project_id = 2131624021;

        private string() {}
    }


    public static final class xml {

        public static int backup_rules = 2131820545;

        public static int data_extraction_rules = 2131820547;

        private xml() {}
    }
}
