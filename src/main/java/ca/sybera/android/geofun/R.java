package ca.sybera.android.geofun;

/**
 * Resource ids.
 */
public final class R {
	/**
	 * Attribute resources.
	 */
	public static final class attr {
	}
	/**
	 * Drawable resources
	 */
	public static final class drawable {
		public static final int bluex=0x7f020000;
		public static final int btn_dropdown=0x7f020001;
		public static final int btn_dropdown_normal=0x7f020002;
		public static final int btn_dropdown_pressed=0x7f020003;
		public static final int btn_newgame_normal=0x7f020004;
		public static final int btn_newgame_selected=0x7f020005;
		public static final int btn_playagain_normal=0x7f020006;
		public static final int btn_playagain_selected=0x7f020007;
		public static final int btn_playgame_normal=0x7f020008;
		public static final int btn_playgame_selected=0x7f020009;
		public static final int btn_topscores_normal=0x7f02000a;
		public static final int btn_topscores_selected=0x7f02000b;
		public static final int button_newgame=0x7f02000c;
		public static final int button_playagain=0x7f02000d;
		public static final int button_playgame=0x7f02000e;
		public static final int button_topscores=0x7f02000f;
		public static final int defaultimg=0x7f020010;
		public static final int gameselectbg=0x7f020011;
		public static final int hourglass0=0x7f020012;
		public static final int hourglass100=0x7f020013;
		public static final int hourglass20=0x7f020014;
		public static final int hourglass50=0x7f020015;
		public static final int hourglass75=0x7f020016;
		public static final int ic_menu_info_details=0x7f020017;
		public static final int ic_menu_mapmode=0x7f020018;
		public static final int ic_stylus=0x7f020019;
		public static final int ic_thumb=0x7f02001a;
		public static final int ic_volume_off_small=0x7f02001b;
		public static final int ic_volume_small=0x7f02001c;
		public static final int icon=0x7f02001d;
		public static final int physicalafrica=0x7f02001e;
		public static final int physicalasia=0x7f02001f;
		public static final int physicaleurope=0x7f020020;
		public static final int physicalfrance=0x7f020021;
		public static final int physicalnorthamerica=0x7f020022;
		public static final int physicaloceana=0x7f020023;
		public static final int physicalsouthamerica=0x7f020024;
		public static final int physicaluk=0x7f020025;
		public static final int physicalusa=0x7f020026;
		public static final int physicalworld=0x7f020027;
		public static final int redx=0x7f020028;
	}
	/**
	 * Layout resources.
	 */
	public static final class layout {
		public static final int about=0x7f030000;
		public static final int coordinatesinput=0x7f030001;
		public static final int gamechooser=0x7f030002;
		public static final int main=0x7f030003;
		public static final int map=0x7f030004;
		public static final int mapchooser=0x7f030005;
		public static final int score=0x7f030006;
		public static final int topscores=0x7f030007;
		public static final int topscoresbuttons=0x7f030008;
		public static final int topscoresbuttonscontainer=0x7f030009;
		public static final int topscorescontainer=0x7f03000a;
		public static final int topscoreslist=0x7f03000b;
		public static final int topscorestitle=0x7f03000c;
		public static final int topscorestitlecontainer=0x7f03000d;
		public static final int usernameinput=0x7f03000e;
	}
	/**
	 * Raw data resources.
	 */
	public static final class raw {
		public static final int africa=0x7f050000;
		public static final int asia=0x7f050001;
		public static final int bigerror=0x7f050002;
		public static final int cities=0x7f050003;
		public static final int companies=0x7f050004;
		public static final int countdown10=0x7f050005;
		public static final int countdown30=0x7f050006;
		public static final int countdown60=0x7f050007;
		public static final int countries=0x7f050008;
		public static final int credits=0x7f050009;
		public static final int datafiles=0x7f05000a;
		public static final int dialingcodes=0x7f05000b;
		public static final int europe=0x7f05000c;
		public static final int france=0x7f05000d;
		public static final int gameoverbad=0x7f05000e;
		public static final int gameovergood=0x7f05000f;
		public static final int images=0x7f050010;
		public static final int levels=0x7f050011;
		public static final int newquestion=0x7f050012;
		public static final int northamerica=0x7f050013;
		public static final int oceana=0x7f050014;
		public static final int ok=0x7f050015;
		public static final int smallerror=0x7f050016;
		public static final int southamerica=0x7f050017;
		public static final int tlds=0x7f050018;
		public static final int uk=0x7f050019;
		public static final int uscities=0x7f05001a;
		public static final int verygood=0x7f05001b;
	}
	/**
	 * String resources.
	 */
	public static final class string {
		public static final int about=0x7f06002e;
		public static final int aboutcredits=0x7f060030;
		public static final int aboutdata=0x7f060034;
		public static final int abouticons=0x7f060037;
		public static final int aboutlogo=0x7f060032;
		public static final int aboutmaps=0x7f060033;
		public static final int aboutmysounds=0x7f060036;
		public static final int aboutprogram=0x7f060031;
		public static final int aboutsounds=0x7f060035;
		public static final int abouttitle=0x7f06002f;
		public static final int aboutwikipedia=0x7f060038;
		public static final int africa=0x7f060015;
		public static final int app_name=0x7f060000;
		public static final int asia=0x7f060016;
		public static final int blind=0x7f060022;
		public static final int companies=0x7f06001d;
		public static final int date=0x7f06000f;
		public static final int dialingcodes=0x7f06001c;
		public static final int disableSound=0x7f060025;
		public static final int easy=0x7f06001f;
		public static final int enableSound=0x7f060024;
		public static final int enterName=0x7f06000d;
		public static final int entercoords=0x7f060004;
		public static final int europe=0x7f060014;
		public static final int extreme=0x7f060023;
		public static final int fade=0x7f060021;
		public static final int france=0x7f060019;
		public static final int km=0x7f06002a;
		public static final int kmshort=0x7f06002b;
		public static final int latitude=0x7f060001;
		public static final int longitude=0x7f060002;
		public static final int miles=0x7f06002c;
		public static final int milesshort=0x7f06002d;
		public static final int normal=0x7f060020;
		public static final int northamerica=0x7f060017;
		public static final int oceana=0x7f060018;
		public static final int ok=0x7f060003;
		public static final int practice=0x7f06001e;
		public static final int rank=0x7f060010;
		public static final int score=0x7f06000c;
		public static final int scoreAverageDistance=0x7f060007;
		public static final int scoreAverageTime=0x7f060008;
		public static final int scoreNumLocations=0x7f060006;
		public static final int selectDifficulty=0x7f06000b;
		public static final int selectGame=0x7f060009;
		public static final int selectMap=0x7f06000a;
		public static final int southamericancities=0x7f060013;
		public static final int stylusmode=0x7f060028;
		public static final int thumbmode=0x7f060029;
		public static final int tlds=0x7f06001b;
		public static final int toast_remindMenuButton=0x7f060039;
		public static final int topScoresTitle=0x7f060026;
		public static final int topscores=0x7f060005;
		public static final int uk=0x7f06001a;
		public static final int units=0x7f060027;
		public static final int uscities=0x7f060012;
		public static final int user=0x7f06000e;
		public static final int worldcities=0x7f060011;
	}
	/**
	 * Style resources.
	 */
	public static final class style {
		public static final int TextAppearance_Widget_TextView_SpinnerItem=0x7f070002;
		public static final int Theme=0x7f070003;
		public static final int Widget_Spinner=0x7f070000;
		public static final int Widget_TextView_SpinnerItem=0x7f070001;
	}
	/**
	 * View ids.
	 */
	public static final class id {
		public static final int LatitudeLabel=0x7f090002;
		public static final int LatitudeRow=0x7f090001;
		public static final int LatitudeText=0x7f090003;
		public static final int LongitudeLabel=0x7f090006;
		public static final int LongitudeRow=0x7f090005;
		public static final int LongitudeText=0x7f090007;
		public static final int MainLabel=0x7f090013;
		public static final int MapHeader=0x7f090011;
		public static final int MapView=0x7f090010;
		public static final int MapZoom=0x7f090016;
		public static final int RemainingTime=0x7f090012;
		public static final int SeekBarLatitude=0x7f090004;
		public static final int SeekBarLongitude=0x7f090008;
		public static final int TableLayout01=0x7f090000;
		public static final int UserName=0x7f090027;
		public static final int bluexview=0x7f090015;
		public static final int difficultySelect=0x7f09000c;
		public static final int difficultySelectLabel=0x7f09000b;
		public static final int gameChooserButton=0x7f09000d;
		public static final int mapItem=0x7f090018;
		public static final int mapItemDivider=0x7f090017;
		public static final int mapSelect=0x7f09000a;
		public static final int mapSelectLabel=0x7f090009;
		public static final int newGameButton=0x7f09000f;
		public static final int playAgainButton=0x7f090020;
		public static final int redxview=0x7f090014;
		public static final int scoreAverageDistance=0x7f09001e;
		public static final int scoreAverageTime=0x7f09001f;
		public static final int scoreDate=0x7f09001c;
		public static final int scoreNumLocations=0x7f09001d;
		public static final int scoreRank=0x7f090019;
		public static final int scoreScore=0x7f09001a;
		public static final int scoreUser=0x7f09001b;
		public static final int topScoresButton=0x7f09000e;
		public static final int topScoresButtonsContainer=0x7f090021;
		public static final int topScoresContainer=0x7f090022;
		public static final int topScoresTitle=0x7f090024;
		public static final int topScoresTitleContainer=0x7f090023;
		public static final int topScoresTitleDifficulty=0x7f090026;
		public static final int topScoresTitleMap=0x7f090025;
	}
	/**
	 * Animation resources.
	 */
	public static final class anim{
		public static final int flag=0x7f040000;
	}
	public static final class color{
		public static final int dropdown=0x7f080000;
	}
}
