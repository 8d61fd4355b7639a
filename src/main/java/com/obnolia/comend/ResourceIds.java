/*
 * Groups fixed int resource identifiers into nested holder classes by kind: single ids, a layout,
 * dimensions, view ids, and, under StyleableAttrs, a set of int arrays followed by plain int
 * constants. Nothing here computes anything; other classes read the fields directly, as
 * ToastHelper does when it inflates IdRes.idThird and looks up ViewIds.messageViewId. Every int
 * field is a compile-time constant that javac copies into each class reading it. The arrays are
 * shared objects whose elements can still be written at run time, even though the fields holding
 * them are final.
 */
package com.obnolia.comend;

public final class ResourceIds {

    /**
     * ToastHelper.makeText passes idThird to View.inflate as the layout resource of its toast
     * view, so that value has to name an inflatable layout.
     */
    public static final class IdRes {
        public static final int idFirst = 2131361828;
        public static final int idSecond = 2131361830;
        public static final int idThird = 2131361833;
    }

    /**
     * Like the other int fields this is a constant, so a changed value only reaches a reading
     * class once that class is recompiled.
     */
    public static final class LayoutRes {
        public static final int layoutMain = 2131558561;
    }

    public static final class DimenRes {
        public static final int dimenFirst = 2131493035;
        public static final int dimenSecond = 2131493084;
    }

    /**
     * Every array below lists its values in strictly ascending order, with no repeats inside one
     * array. Where an array mixes eight-digit and ten-digit values, the eight-digit ones come
     * first, as that order requires. Many values occur in more than one array, so editing an entry
     * in one array changes none of the others.
     */
    public static final class StyleableAttrs {
        /**
         * Its entries 2130903089, 2130903090, 2130903180, 2130903352 and 2130903388 also appear in
         * attrsFifth, in the same relative order.
         */
        public static final int[] attrsFirst = {
            2130903089, 2130903090, 2130903091, 2130903133, 2130903134,
            2130903135, 2130903136, 2130903137, 2130903138, 2130903141,
            2130903146, 2130903147, 2130903158, 2130903180, 2130903181,
            2130903188, 2130903189, 2130903190, 2130903195, 2130903201,
            2130903274, 2130903281, 2130903294, 2130903297, 2130903298,
            2130903349, 2130903352, 2130903379, 2130903388
        };

        /**
         * Its single value is also the first element of attrsTwentyFifth.
         */
        public static final int[] attrsSecond = {
            16842931
        };

        public static final int[] attrsThird = {
            16843071
        };

        /**
         * Its length is 0, so any index into it throws ArrayIndexOutOfBoundsException and a loop
         * over it runs no times.
         */
        public static final int[] attrsFourth = new int[0];

        public static final int[] attrsFifth = {
            2130903089, 2130903090, 2130903114, 2130903180, 2130903352, 2130903388
        };

        public static final int[] attrsSixth = {
            2130903160, 2130903196
        };

        public static final int[] attrsSeventh = {
            16842994, 2130903104, 2130903105, 2130903265, 2130903266,
            2130903278, 2130903334, 2130903335
        };

        public static final int[] attrsEighth = {
            16843033, 2130903341, 2130903377, 2130903378
        };

        /**
         * Its first value, 16843074, also appears third in attrsThirtySixth.
         */
        public static final int[] attrsNinth = {
            16843074, 2130903374, 2130903375, 2130903376
        };

        /**
         * attrsTenth and attrsEleventh both start with 16842804 but share no other value.
         */
        public static final int[] attrsTenth = {
            16842804, 16843117, 16843118, 16843119, 16843120,
            16843666, 16843667
        };

        /**
         * Its last two values, 2130903168 and 2130903358, are also the last two of
         * attrsThirtySeventh.
         */
        public static final int[] attrsEleventh = {
            16842804, 2130903084, 2130903085, 2130903086, 2130903087,
            2130903088, 2130903166, 2130903168, 2130903203, 2130903262,
            2130903358
        };

        /**
         * This array starts with two eight-digit values and then runs through ten-digit ones,
         * partly as unbroken runs such as 2130903040 to 2130903052. To keep the ascending order,
         * an added value goes at its sorted place rather than at the end.
         */
        public static final int[] attrsTwelfth = {
            16842839, 16842926, 2130903040, 2130903041, 2130903042,
            2130903043, 2130903044, 2130903045, 2130903046, 2130903047,
            2130903048, 2130903049, 2130903050, 2130903051, 2130903052,
            2130903054, 2130903055, 2130903056, 2130903057, 2130903058,
            2130903059, 2130903060, 2130903061, 2130903062, 2130903063,
            2130903064, 2130903065, 2130903066, 2130903067, 2130903068,
            2130903069, 2130903070, 2130903073, 2130903074, 2130903075,
            2130903076, 2130903077, 2130903083, 2130903097, 2130903098,
            2130903099, 2130903100, 2130903101, 2130903102, 2130903106,
            2130903107, 2130903111, 2130903112, 2130903118, 2130903119,
            2130903120, 2130903121, 2130903122, 2130903123, 2130903124,
            2130903125, 2130903126, 2130903127, 2130903139, 2130903143,
            2130903144, 2130903145, 2130903148, 2130903150, 2130903153,
            2130903154, 2130903155, 2130903156, 2130903157, 2130903188,
            2130903194, 2130903263, 2130903264, 2130903267, 2130903268,
            2130903269, 2130903270, 2130903271, 2130903272, 2130903273,
            2130903290, 2130903291, 2130903292, 2130903293, 2130903295,
            2130903317, 2130903319, 2130903320, 2130903321, 2130903327,
            2130903328, 2130903329, 2130903330, 2130903338, 2130903339,
            2130903356, 2130903359, 2130903360, 2130903361, 2130903362,
            2130903363, 2130903364, 2130903365, 2130903366, 2130903367,
            2130903368, 2130903389, 2130903390, 2130903391, 2130903392,
            2130903398, 2130903400, 2130903401, 2130903402, 2130903403,
            2130903404, 2130903405, 2130903406, 2130903407, 2130903408,
            2130903409
        };

        public static final int[] attrsThirteenth = {
            2130903078
        };

        /**
         * This array and attrsTwentyThird share eleven values between 2130903299 and 2130903314.
         * Only this one holds 2130903305 and 2130903306, and only attrsTwentyThird holds
         * 2130903309.
         */
        public static final int[] attrsFourteenth = {
            2130903197, 2130903198, 2130903199, 2130903283, 2130903284,
            2130903299, 2130903300, 2130903302, 2130903303, 2130903305,
            2130903306, 2130903307, 2130903308, 2130903310, 2130903311,
            2130903312, 2130903313, 2130903314, 2130903318, 2130903322
        };

        public static final int[] attrsFifteenth = {
            16843173, 16843551, 2130903079
        };

        public static final int[] attrsSixteenth = {
            16843015, 2130903108, 2130903109
        };

        public static final int[] attrsSeventeenth = {
            2130903081, 2130903082, 2130903094, 2130903117, 2130903151,
            2130903178, 2130903337, 2130903370
        };

        public static final int[] attrsEighteenth = {
            2130903169, 2130903170, 2130903171, 2130903172, 2130903173,
            2130903174
        };

        public static final int[] attrsNineteenth = {
            16844082, 16844083, 16844095, 16844143, 16844144,
            2130903167, 2130903175, 2130903176, 2130903177, 2130903397
        };

        public static final int[] attrsTwentieth = {
            16843165, 16843166, 16843169, 16843170, 16843171,
            16843172, 16843265, 16843275, 16844048, 16844049,
            16844050, 16844051
        };

        /**
         * Its first value, 16843173, is also the first of attrsFifteenth.
         */
        public static final int[] attrsTwentyFirst = {
            16843173, 16844052
        };

        public static final int[] attrsTwentySecond = {
            2130903182, 2130903183, 2130903184, 2130903185, 2130903186,
            2130903187
        };

        public static final int[] attrsTwentyThird = {
            2130903299, 2130903300, 2130903302, 2130903303, 2130903307,
            2130903308, 2130903309, 2130903310, 2130903311, 2130903312,
            2130903313, 2130903314
        };

        public static final int[] attrsTwentyFourth = {
            16842927, 16842948, 16843046, 16843047, 16843048,
            2130903147, 2130903149, 2130903277, 2130903332
        };

        public static final int[] attrsTwentyFifth = {
            16842931, 16842996, 16842997, 16843137
        };

        public static final int[] attrsTwentySixth = {
            16843436, 16843437
        };

        public static final int[] attrsTwentySeventh = {
            16842766, 16842960, 16843156, 16843230, 16843231,
            16843232
        };

        /**
         * Holds five of the six values of attrsTwentySeventh, all but 16843232, in the same order.
         */
        public static final int[] attrsTwentyEighth = {
            16842754, 16842766, 16842960, 16843014, 16843156,
            16843230, 16843231, 16843233, 16843234, 16843235,
            16843236, 16843237, 16843375, 2130903053, 2130903071,
            2130903072, 2130903080, 2130903132, 2130903191, 2130903192,
            2130903282, 2130903331, 2130903393
        };

        public static final int[] attrsTwentyNinth = {
            16842926, 16843052, 16843053, 16843054, 16843055,
            16843056, 16843057, 2130903296, 2130903347
        };

        public static final int[] attrsThirtieth = {
            16843126, 16843465, 2130903285
        };

        public static final int[] attrsThirtyFirst = {
            2130903343
        };

        public static final int[] attrsThirtySecond = {
            2130903286, 2130903289
        };

        public static final int[] attrsThirtyThird = {
            16842970, 16843039, 16843296, 16843364, 2130903113,
            2130903128, 2130903142, 2130903179, 2130903193, 2130903204,
            2130903315, 2130903316, 2130903325, 2130903326, 2130903348,
            2130903353, 2130903399
        };

        public static final int[] attrsThirtyFourth = {
            16842930, 16843126, 16843131, 16843362, 2130903294
        };

        public static final int[] attrsThirtyFifth = {
            2130903345, 2130903346
        };

        public static final int[] attrsThirtySixth = {
            16843044, 16843045, 16843074, 2130903333, 2130903340,
            2130903354, 2130903355, 2130903357, 2130903371, 2130903372,
            2130903373, 2130903394, 2130903395, 2130903396
        };

        public static final int[] attrsThirtySeventh = {
            16842901, 16842902, 16842903, 16842904, 16842906,
            16842907, 16843105, 16843106, 16843107, 16843108,
            16843692, 2130903168, 2130903358
        };

        /**
         * Shares 2130903133 to 2130903138, 2130903274, 2130903294, 2130903349 and 2130903379 with
         * attrsFirst.
         */
        public static final int[] attrsThirtyEighth = {
            16842927, 16843072, 2130903103, 2130903115, 2130903116,
            2130903133, 2130903134, 2130903135, 2130903136, 2130903137,
            2130903138, 2130903274, 2130903275, 2130903276, 2130903279,
            2130903280, 2130903294, 2130903349, 2130903350, 2130903351,
            2130903379, 2130903380, 2130903381, 2130903382, 2130903383,
            2130903384, 2130903385, 2130903386, 2130903387
        };

        public static final int[] attrsThirtyNinth = {
            16842752, 16842970, 2130903287, 2130903288, 2130903369
        };

        public static final int[] attrsFortieth = {
            16842964, 2130903092, 2130903093
        };

        public static final int[] attrsFortyFirst = {
            16842960, 16842994, 16842995
        };

        /**
         * fourCount equals fourKind and fiveCount equals fiveKind, so once a value is passed on as
         * a plain int, the name it came from cannot be told.
         */
        public static final int fourCount = 4;
        public static final int fiveCount = 5;
        /**
         * zeroKind to elevenKind run from 0 to 11 in steps of one.
         */
        public static final int zeroKind = 0;
        public static final int oneKind = 1;
        public static final int twoKind = 2;
        public static final int threeKind = 3;
        public static final int fourKind = 4;
        public static final int fiveKind = 5;
        public static final int sixKind = 6;
        public static final int sevenKind = 7;
        public static final int eightKind = 8;
        public static final int nineKind = 9;
        public static final int tenKind = 10;
        public static final int elevenKind = 11;
        /**
         * These repeat the values of zeroKind and oneKind, 0 and 1.
         */
        public static final int zeroKindAlt = 0;
        public static final int oneKindAlt = 1;

        /**
         * A separate run from 0 to 3 whose values coincide with zeroKind to threeKind.
         */
        public static final int zeroType = 0;
        public static final int oneType = 1;
        public static final int twoType = 2;
        public static final int threeType = 3;
    }

    /**
     * ToastHelper.makeText looks up messageViewId in the view it inflates. findViewById returns
     * null when the id is absent, and the setText call that follows would then throw
     * NullPointerException.
     */
    public static final class ViewIds {
        public static final int viewIdFirst = 2131230782;
        public static final int viewIdSecond = 2131230815;
        public static final int viewIdThird = 2131230816;
        public static final int viewIdFourth = 2131230909;
        public static final int messageViewId = 2131230981;
    }
}
