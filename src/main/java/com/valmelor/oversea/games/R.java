package com.valmelor.oversea.games;

public final class R {
    private R() {}

    public static final class drawable {

        public static int bg_login_content = 2131165263;

        public static int facebook_sign_in = 2131165310;

        public static int facebook_sign_in_disable = 2131165311;

        public static int google_sign_in = 2131165312;

        public static int google_sign_in_disable = 2131165313;

        public static int guest_sign_in = 2131165316;

        public static int ic_round_close = 2131165324;

        private drawable() {}
    }


    public static final class id {

        public static int close = 2131230809;

        public static int facebook_login = 2131230838;

        public static int facebook_login_loading = 2131230839;

        public static int fragment_container = 2131230844;

        public static int google_login = 2131230846;

        public static int google_login_loading = 2131230847;

        public static int guest_login = 2131230849;

        public static int guest_login_loading = 2131230850;

        private id() {}
    }


    public static final class layout {

        public static int activity_login = 2131427356;

        public static int fragment_binding = 2131427365;

        public static int fragment_login = 2131427366;

        private layout() {}
    }
}
