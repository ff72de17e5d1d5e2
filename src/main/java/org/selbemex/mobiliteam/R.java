package org.selbemex.mobiliteam;

/**
 * Auto-generated resource linker class.
 *
 * Do not edit.
 *
 */
public final class R {
    public static final class array {
        public static final int StationBus212=0x7f060007;
        public static final int StationBus213=0x7f060008;
        public static final int StationBus312=0x7f060009;
        public static final int StationRerA=0x7f060006;
        public static final int alarmDayValues=0x7f060003;
        public static final int alarmValues=0x7f060001;
        public static final int alarm_day_timing=0x7f060002;
        public static final int alarm_timing=0x7f060000;
        public static final int language=0x7f060004;
        public static final int languageValues=0x7f060005;
        public static final int synchro=0x7f06000b;
        public static final int synchroValues=0x7f06000c;
        public static final int transports_array=0x7f06000a;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int cell_heigh=0x7f070003;
        public static final int cell_margin_left=0x7f070005;
        public static final int cell_margin_top=0x7f070004;
        public static final int cell_text_size=0x7f070006;
        public static final int cell_width=0x7f070002;
        public static final int week_left_margin=0x7f070001;
        public static final int week_top_margin=0x7f070000;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int border=0x7f020001;
        public static final int calendar_week=0x7f020002;
        public static final int fleche_droite=0x7f020003;
        public static final int fleche_gauche=0x7f020004;
        public static final int ic_calendar=0x7f020005;
        public static final int ic_calendar_grey=0x7f020006;
        public static final int ic_calendar_white=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int ic_map=0x7f020009;
        public static final int ic_map_grey=0x7f02000a;
        public static final int ic_map_white=0x7f02000b;
        public static final int ic_transport=0x7f02000c;
        public static final int ic_transport_grey=0x7f02000d;
        public static final int ic_transport_white=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int logobus212=0x7f020010;
        public static final int logobus213=0x7f020011;
        public static final int logobus312=0x7f020012;
        public static final int logorera=0x7f020013;
        public static final int marker=0x7f020014;
        public static final int typeb_calendar_today=0x7f020015;
    }
    public static final class id {
        public static final int Spinner01=0x7f090015;
        public static final int back=0x7f090014;
        public static final int calendar=0x7f090004;
        public static final int calendarlayout=0x7f090000;
        public static final int content=0x7f090013;
        public static final int content_calendar=0x7f090002;
        public static final int content_rssActivity=0x7f090006;
        public static final int help_button=0x7f090012;
        public static final int itemlist=0x7f090005;
        public static final int list_view=0x7f09000a;
        public static final int main=0x7f09000d;
        public static final int mainL=0x7f090011;
        public static final int month_view=0x7f090009;
        public static final int nextMonth=0x7f090003;
        public static final int option=0x7f09000b;
        public static final int prevMonth=0x7f090001;
        public static final int quitter=0x7f09000c;
        public static final int ratp_webview=0x7f090016;
        public static final int refresh_button=0x7f090008;
        public static final int setting=0x7f090010;
        public static final int setting_url=0x7f09000e;
        public static final int textLayout=0x7f09000f;
        public static final int transport=0x7f090018;
        public static final int transportLV=0x7f090007;
        public static final int transport_icon=0x7f090017;
    }
    public static final class layout {
        public static final int calendarview=0x7f030000;
        public static final int listview=0x7f030001;
        public static final int main=0x7f030002;
        public static final int menu=0x7f030003;
        public static final int menusetting=0x7f030004;
        public static final int setting=0x7f030005;
        public static final int showdescription=0x7f030006;
        public static final int transport=0x7f030007;
        public static final int transport_listitem=0x7f030008;
    }
    public static final class raw {
        public static final int alarm=0x7f050000;
    }
    public static final class string {
        public static final int alarm_at=0x7f080038;
        public static final int alarm_categorie_summary=0x7f08001f;
        public static final int alarm_categorie_title=0x7f08001e;
        public static final int alarm_day_summary=0x7f080035;
        public static final int alarm_day_title=0x7f080036;
        public static final int alarm_summary=0x7f08001a;
        public static final int alarm_text=0x7f08003d;
        public static final int alarm_title=0x7f08001b;
        public static final int app_name=0x7f080000;
        public static final int back=0x7f080028;
        public static final int calendar=0x7f08002d;
        public static final int chinese=0x7f080014;
        public static final int choice_prompt=0x7f080005;
        public static final int config_url=0x7f080009;
        public static final int date=0x7f080027;
        public static final int daylist=0x7f080030;
        public static final int default_string=0x7f080011;
        public static final int empty_flux=0x7f080022;
        public static final int english=0x7f080013;
        public static final int error_rss=0x7f080021;
        public static final int error_url=0x7f08000b;
        public static final int first_category_title=0x7f080029;
        public static final int french=0x7f080012;
        public static final int groups=0x7f080026;
        public static final int help=0x7f080006;
        public static final int help_text=0x7f08000a;
        public static final int hours=0x7f080025;
        public static final int language_summary=0x7f08000c;
        public static final int language_title=0x7f08000d;
        public static final int loading=0x7f08002c;
        public static final int main=0x7f080010;
        public static final int map=0x7f08002e;
        public static final int mapskey=0x7f080001;
        public static final int nextMonth_description=0x7f08003b;
        public static final int no_alarm=0x7f080037;
        public static final int no_event=0x7f080032;
        public static final int no_info=0x7f080039;
        public static final int no_save=0x7f08003e;
        public static final int no_synchro=0x7f080008;
        public static final int ok=0x7f080020;
        public static final int options=0x7f080004;
        public static final int perform_alarm_summary=0x7f08000e;
        public static final int perform_alarm_title=0x7f08000f;
        public static final int perform_day_alarm_summary=0x7f080033;
        public static final int perform_day_alarm_title=0x7f080034;
        public static final int perform_synchro_summary=0x7f080018;
        public static final int perform_synchro_title=0x7f080019;
        public static final int prevMonth_description=0x7f08003a;
        public static final int quit=0x7f080003;
        public static final int refresh=0x7f080007;
        public static final int ressources_ade_summary=0x7f08002b;
        public static final int ressources_ade_title=0x7f08002a;
        public static final int room=0x7f080024;
        public static final int spanish=0x7f080015;
        public static final int synchro_categorie_summary=0x7f08001d;
        public static final int synchro_categorie_title=0x7f08001c;
        public static final int synchro_summary=0x7f080016;
        public static final int synchro_title=0x7f080017;
        public static final int teacher=0x7f080023;
        public static final int transport=0x7f08002f;
        public static final int transportIcon_description=0x7f08003c;
        public static final int transport_name=0x7f080031;
        public static final int url_ADE_config=0x7f080002;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
        public static final int url=0x7f040001;
    }
}
