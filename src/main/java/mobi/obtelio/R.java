package mobi.obtelio;

public final class R {
    public static final class attr {
        public static final int ratio = 0x7f010109;
        public static final int numberOfViewsPerCell = 0x7f01010a;
        public static final int gravity = 0x7f01010b;
        public static final int isViewPager = 0x7f010114;
        public static final int snapPosition = 0x7f010115;
        public static final int selectWhileScrolling = 0x7f010116;
        public static final int orientation = 0x7f01010f;
        public static final int cellSpacing = 0x7f010110;
        public static final int isCircularScroll = 0x7f010111;
        public static final int snapToPosition = 0x7f010112;
        public static final int selectOnSnap = 0x7f010113;
    }
    public static final class id {
        public static final int top = 0x7f0e003d;
        public static final int left = 0x7f0e003a;
        public static final int vertical = 0x7f0e004c;
        public static final int bottom = 0x7f0e0034;
        public static final int start = 0x7f0e003c;
        public static final int center = 0x7f0e0035;
        public static final int onScreen = 0x7f0e004d;
        public static final int right = 0x7f0e003b;
        public static final int end = 0x7f0e0038;
        public static final int horizontal = 0x7f0e004b;
    }
    public static final class styleable {
        public static final int[] GridPatternView = { 0x7f010109 };
        public static final int GridPatternView_ratio = 0;
        public static final int[] GridView = { 0x7f01010a, 0x7f01010b };
        public static final int GridView_numberOfViewsPerCell = 0;
        public static final int GridView_gravity = 1;
        public static final int[] ListView = { 0x7f01010f, 0x7f010110, 0x7f010111, 0x7f010112, 0x7f010113, 0x7f010114, 0x7f010115, 0x7f010116 };
        public static final int ListView_orientation = 0;
        public static final int ListView_cellSpacing = 1;
        public static final int ListView_isCircularScroll = 2;
        public static final int ListView_snapToPosition = 3;
        public static final int ListView_selectOnSnap = 4;
        public static final int ListView_isViewPager = 5;
        public static final int ListView_snapPosition = 6;
        public static final int ListView_selectWhileScrolling = 7;
    }
}
