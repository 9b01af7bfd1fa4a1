package com.eltavan.mutiscreeninteractbroadcast;

public final class R {
    public static final class array {
        public static final int Audio=0x7f050001;
        public static final int Package=0x7f050003;
        public static final int Picture=0x7f050000;
        public static final int Video=0x7f050002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040000;
        public static final int white=0x7f040001;
    }
    public static final class drawable {
        public static final int alert_dialog_icon=0x7f020000;
        public static final int bg_help=0x7f020001;
        public static final int btn_arrow_down_sel=0x7f020002;
        public static final int btn_arrow_up_sel=0x7f020003;
        public static final int btn_f=0x7f020004;
        public static final int btncancel=0x7f020005;
        public static final int btnconfirm=0x7f020006;
        public static final int computer=0x7f020007;
        public static final int computerbak=0x7f020008;
        public static final int down_arrow=0x7f020009;
        public static final int filebrowserbg=0x7f02000a;
        public static final int help=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int img=0x7f02000d;
        public static final int img2=0x7f02000e;
        public static final int inputbg=0x7f02000f;
        public static final int movie=0x7f020010;
        public static final int music=0x7f020011;
        public static final int picture=0x7f020012;
        public static final int select=0x7f020013;
        public static final int text=0x7f020014;
        public static final int textbg=0x7f020015;
        public static final int textsel=0x7f020016;
        public static final int textunsel=0x7f020017;
        public static final int top=0x7f020018;
        public static final int up_arrow=0x7f020019;
    }
    public static final class id {
        public static final int Liner01=0x7f070020;
        public static final int SurfaceView01=0x7f070027;
        public static final int TCcode=0x7f070025;
        public static final int TCdev=0x7f070022;
        public static final int TVcode=0x7f070026;
        public static final int TVdev=0x7f070023;
        public static final int cancelbtn=0x7f07001b;
        public static final int computerdir=0x7f070019;
        public static final int computerip=0x7f070018;
        public static final int confirmbtn=0x7f07001a;
        public static final int deviceArea=0x7f070013;
        public static final int deviceGrid=0x7f070014;
        public static final int deviceicon=0x7f070000;
        public static final int deviceitem=0x7f070001;
        public static final int devicename=0x7f070012;
        public static final int downArrow=0x7f070016;
        public static final int fileArea=0x7f07001e;
        public static final int fileGrid=0x7f07001f;
        public static final int filename=0x7f07001c;
        public static final int filesicon=0x7f070002;
        public static final int filesitem=0x7f070003;
        public static final int filetype=0x7f07001d;
        public static final int handline=0x7f070005;
        public static final int imgView=0x7f070011;
        public static final int inputbyhand=0x7f070017;
        public static final int liner02=0x7f070021;
        public static final int liner03=0x7f070024;
        public static final int qrbtn=0x7f07000b;
        public static final int restoreBtn=0x7f070010;
        public static final int rotateLeftBtn=0x7f07000c;
        public static final int rotateRightBtn=0x7f07000d;
        public static final int sharebtn=0x7f07000a;
        public static final int tiptext=0x7f070007;
        public static final int upArrow=0x7f070015;
        public static final int websettext=0x7f070008;
        public static final int widget33=0x7f070004;
        public static final int widget38=0x7f070009;
        public static final int widget5=0x7f070006;
        public static final int zoomInBtn=0x7f07000f;
        public static final int zoomOutBtn=0x7f07000e;
    }
    public static final class layout {
        public static final int itemdevice=0x7f030000;
        public static final int itemfile=0x7f030001;
        public static final int main=0x7f030002;
        public static final int main_youpoo=0x7f030003;
        public static final int multidevicebrowser=0x7f030004;
        public static final int multifilebrowser=0x7f030005;
        public static final int qrcode=0x7f030006;
    }
    public static final class string {
        public static final int Next=0x7f06000c;
        public static final int Restore=0x7f06000b;
        public static final int RotateLeft=0x7f060008;
        public static final int RotateRight=0x7f060007;
        public static final int ZoomIn=0x7f06000a;
        public static final int ZoomOut=0x7f060009;
        public static final int app_name=0x7f060001;
        public static final int backkey=0x7f060018;
        public static final int cancel=0x7f060012;
        public static final int computerdir=0x7f060021;
        public static final int computerip=0x7f060020;
        public static final int confirm=0x7f060011;
        public static final int devID=0x7f060025;
        public static final int findnothingdevice=0x7f060023;
        public static final int hello=0x7f060000;
        public static final int inputbyhand=0x7f060022;
        public static final int introduction=0x7f060002;
        public static final int localshare=0x7f060005;
        public static final int neterror=0x7f060019;
        public static final int nocomputer=0x7f06001f;
        public static final int nofiles=0x7f060017;
        public static final int notice=0x7f060016;
        public static final int parentdirectory=0x7f060013;
        public static final int password=0x7f060010;
        public static final int pleasewait=0x7f060015;
        public static final int qr_name=0x7f060024;
        public static final int qrverification=0x7f060004;
        public static final int searching=0x7f060014;
        public static final int typeall=0x7f06001a;
        public static final int typemovie=0x7f06001b;
        public static final int typemusic=0x7f06001c;
        public static final int typepicture=0x7f06001d;
        public static final int typetext=0x7f06001e;
        public static final int user_info=0x7f06000e;
        public static final int user_name=0x7f06000f;
        public static final int verifycode=0x7f060026;
        public static final int visit_path=0x7f06000d;
        public static final int webset=0x7f060003;
        public static final int youpo_name=0x7f060006;
    }
}
