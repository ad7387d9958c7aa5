package org.brarivia.share;

public final class R {

    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131034207;
        public static int sanctum_bg = 2131034871;
        public static int sanctum_bg2 = 2131034872;
        public static int sanctum_border = 2131034873;
        public static int sanctum_err = 2131034874;
        public static int sanctum_ink = 2131034875;
        public static int sanctum_muted = 2131034876;
        public static int sanctum_ok = 2131034877;
        public static int sanctum_on_bar = 2131034878;
        public static int sanctum_primary = 2131034879;
        public static int sanctum_secondary = 2131034880;
        public static int sanctum_slate = 2131034881;
        public static int sanctum_slate_deep = 2131034882;
        public static int sanctum_surface = 2131034883;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_site_bar = 2131165305;
        public static int ic_sanctum_logo = 2131165336;
        public static int ic_sanctum_mark = 2131165337;

        private drawable() {
        }
    }

    public static final class id {
        public static int buttonCopyDirect = 2131230821;
        public static int buttonCopyPayload = 2131230822;
        public static int buttonCopyView = 2131230823;
        public static int buttonDone = 2131230824;
        public static int buttonHostFile = 2131230825;
        public static int buttonOpen = 2131230826;
        public static int buttonPick = 2131230828;
        public static int buttonReset = 2131230829;
        public static int buttonSave = 2131230830;
        public static int buttonSettings = 2131230831;
        public static int editBaseUrl = 2131230904;
        public static int imageQr = 2131230955;
        public static int logoMark = 2131230977;
        public static int progress = 2131231092;
        public static int recyclerRecent = 2131231098;
        public static int siteBar = 2131231137;
        public static int switchPreferQr = 2131231169;
        public static int textBlurb = 2131231186;
        public static int textDirect = 2131231187;
        public static int textFilename = 2131231189;
        public static int textHost = 2131231190;
        public static int textOrg = 2131231191;
        public static int textRecentEmpty = 2131231192;
        public static int textRecentHeading = 2131231193;
        public static int textResult = 2131231194;
        public static int textStatus = 2131231198;
        public static int textUploadPreview = 2131231200;
        public static int titleBrand = 2131231212;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_settings = 2131427357;
        public static int activity_share = 2131427358;
        public static int item_recent = 2131427377;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int base_url_hint = 2131689502;
        public static int base_url_label = 2131689503;
        public static int batch_summary = 2131689504;
        public static int copied = 2131689522;
        public static int copy_direct = 2131689523;
        public static int copy_payload = 2131689524;
        public static int copy_view = 2131689525;
        public static int done = 2131689526;
        public static int encoding_qr = 2131689527;
        public static int home_blurb = 2131689534;
        public static int host_as_file = 2131689535;
        public static int host_line = 2131689536;
        public static int open_settings = 2131689639;
        public static int open_view = 2131689640;
        public static int org_line = 2131689641;
        public static int pick_files = 2131689647;
        public static int prefer_qr_help = 2131689648;
        public static int prefer_qr_label = 2131689649;
        public static int qr_fallback_upload = 2131689650;
        public static int qr_hint_file = 2131689651;
        public static int qr_hint_text = 2131689652;
        public static int qr_image_cd = 2131689653;
        public static int qr_payload_label = 2131689654;
        public static int qr_ready = 2131689655;
        public static int recent_empty = 2131689656;
        public static int recent_heading = 2131689657;
        public static int reset_default = 2131689658;
        public static int save = 2131689659;
        public static int settings_title = 2131689664;
        public static int share_label = 2131689665;
        public static int upload_failed = 2131689669;
        public static int upload_ok = 2131689670;
        public static int upload_preview = 2131689671;
        public static int uploading = 2131689672;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_SanctumShare = 2131755633;
        public static int Widget_SanctumShare_Button = 2131756124;
        public static int Widget_SanctumShare_Button_Accent = 2131756125;

        private style() {
        }
    }
}
