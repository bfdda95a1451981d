/*
 * Public static int fields valued 1 to 60, plus many int arrays, all reached through the abstract
 * class without an instance. No field is final, so none is a compile-time constant: they cannot
 * serve as switch case labels and are read at run time rather than inlined. Any assignment to a
 * field or an array element is seen by every reader. The arrays are plain Java arrays, so indexing
 * at or past their length throws ArrayIndexOutOfBoundsException.
 */
package androidx.appcompat.widget.calendarview;

public abstract class StyleableIds {

    /**
     * Each numbered field holds the value its name spells, and the letter fields continue the
     * count from constA at 7.
     */
    public static int constantOne = 1;
    public static int constantTwo = 2;
    public static int constantThree = 3;
    public static int constantFour = 4;
    public static int constantFive = 5;
    public static int constantSix = 6;

    public static int constA = 7;
    public static int constB = 8;
    public static int constC = 9;
    public static int constD = 10;
    public static int constE = 11;
    public static int constF = 12;
    public static int constG = 13;
    public static int constH = 14;
    public static int constI = 15;
    public static int constJ = 16;

    public static int constK = 17;
    public static int constL = 18;
    public static int constM = 19;
    public static int constN = 20;
    public static int constO = 21;

    public static int constP = 22;
    public static int constQ = 23;
    public static int constR = 24;

    /**
     * No field here holds 25. constR ends at 24 and constS resumes at 26, so from constS on each
     * letter field is one more than a plain count from constA would give.
     */
    public static int constS = 26;
    public static int constT = 27;
    public static int constU = 28;
    public static int constV = 29;
    public static int constW = 30;
    public static int constX = 31;
    public static int constY = 32;
    public static int constZ = 33;

    /**
     * The count runs on from constZ's 33 with no gaps up to constantSixty.
     */
    public static int constantThirtyFour = 34;

    public static int constantThirtyFive = 35;
    public static int constantThirtySix = 36;
    public static int constantThirtySeven = 37;
    public static int constantThirtyEight = 38;
    public static int constantThirtyNine = 39;

    public static int constantForty = 40;

    public static int constantFortyOne = 41;

    public static int constantFortyTwo = 42;

    public static int constantFortyThree = 43;

    public static int constantFortyFour = 44;
    public static int constantFortyFive = 45;
    public static int constantFortySix = 46;
    public static int constantFortySeven = 47;
    public static int constantFortyEight = 48;
    public static int constantFortyNine = 49;
    public static int constantFifty = 50;
    public static int constantFiftyOne = 51;
    public static int constantFiftyTwo = 52;
    public static int constantFiftyThree = 53;
    public static int constantFiftyFour = 54;
    public static int constantFiftyFive = 55;
    public static int constantFiftySix = 56;
    public static int constantFiftySeven = 57;
    public static int constantFiftyEight = 58;
    public static int constantFiftyNine = 59;

    public static int constantSixty = 60;

    /**
     * Never assigned in this class, so it holds Java's default of 0 until other code writes to it.
     */
    public static int defaultValue;


    /**
     * 29 entries in ascending order, so indices 0 to 28 are valid. constU (28) is the last index
     * field that fits; constV (29) would overrun. Several of its values reappear in
     * styleableCalendarC1.
     */
    public static int[] styleableCalendarA = new int[]{
            2130968658, 2130968665, 2130968666, 2130968922, 2130968923, 2130968924, 2130968925,
            2130968926, 2130968927, 2130968973, 2130968997, 2130968998, 2130969030, 2130969167, 2130969175, 2130969181,
            2130969182, 2130969186, 2130969205, 2130969229, 2130969355, 2130969520, 2130969582, 2130969595, 2130969596,
            2130969771, 2130969775, 2130969909, 2130969923
    };

    /**
     * A single entry, so only index 0 is valid. The same value opens styleableCalendarN0.
     */
    public static int[] styleableCalendarB = new int[]{

            16842931,
    };

    /**
     * A single entry; only index 0 is valid.
     */
    public static int[] styleableCalendarC = new int[]{

            16843071,

    };

    /**
     * Empty, with length 0: a loop over it runs zero times, and any index access throws.
     */
    public static int[] styleableCalendarD = new int[]{

    };

    /**
     * Six entries. Five of them, all except the third, also appear in styleableCalendarA.
     */
    public static int[] styleableCalendarE = new int[]{
            2130968658, 2130968665, 2130968837, 2130969167, 2130969775, 2130969923,
    };

    public static int[] styleableCalendarF = new int[]{

            2130969059, 2130969213,
    };

    /**
     * Eight entries, indices 0 to 7.
     */
    public static int[] styleableCalendarG = new int[]{

            16842994, 2130968745, 2130968748, 2130969344, 2130969345, 2130969515, 2130969709, 2130969717
    };

    /**
     * Six entries, element for element the same as styleableCalendarY0. They are separate arrays,
     * so writing into one leaves the other unchanged.
     */
    public static int[] styleableCalendarH = new int[]{

            16843036, 16843156, 16843157, 16843158, 16843532,
            16843533
    };

    /**
     * Two entries. The second equals the only entry of styleableCalendarZ0 and the first of
     * styleableCalendarJ.
     */
    public static int[] styleableCalendarI = new int[]{

            16842960, 16843161,

    };


    /**
     * Four entries, indices 0 to 3.
     */
    public static int[] styleableCalendarJ = new int[]{

            16843161, 16843849,
            16843850, 16843851
    };

    /**
     * Empty like styleableCalendarD, so any index access throws.
     */
    public static int[] styleableCalendarK = new int[]{

    };

    public static int[] styleableCalendarL = new int[]{

            16843033, 2130969739, 2130969906, 2130969907

    };

    public static int[] styleableCalendarM = new int[]{

            16843074, 2130969900, 2130969901, 2130969902

    };

    /**
     * Seven entries, indices 0 to 6, so constantSix is the last index field that fits.
     */
    public static int[] styleableCalendarN = new int[]{

            16842804, 16843117, 16843118,
            16843119, 16843120, 16843666,
            16843667

    };

    /**
     * 22 entries. Its values 2130969130, 2130969140, 2130969818 and 2130969873 also make up the
     * last four entries of styleableCalendarB1.
     */
    public static int[] styleableCalendarO = new int[]{

            16842804, 2130968649, 2130968650, 2130968651,
            2130968652, 2130968653, 2130969010, 2130969011, 2130969012,
            2130969013, 2130969015, 2130969016, 2130969017, 2130969018,
            2130969034, 2130969094, 2130969130, 2130969140, 2130969257,
            2130969337, 2130969818, 2130969873

    };

    /**
     * The largest array here, with 127 entries. Every int field in this class, at most 60, indexes
     * inside it.
     */
    public static int[] styleableCalendarP = new int[]{

            16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594,
            2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603,
            2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968617,
            2130968623, 2130968624, 2130968625, 2130968626, 2130968647, 2130968718, 2130968737, 2130968738, 2130968739,
            2130968740, 2130968741, 2130968750, 2130968751, 2130968783, 2130968794, 2130968850, 2130968851, 2130968852,
            2130968854, 2130968855, 2130968856, 2130968857, 2130968882, 2130968884, 2130968906, 2130968937, 2130968994,
            2130968995, 2130968996, 2130969000, 2130969005, 2130969023, 2130969024, 2130969027, 2130969028, 2130969029,
            2130969181, 2130969199, 2130969340, 2130969341, 2130969342, 2130969343, 2130969346, 2130969347, 2130969348,
            2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969553, 2130969554, 2130969555,
            2130969581, 2130969583, 2130969604, 2130969606, 2130969607, 2130969608, 2130969674, 2130969677, 2130969681,
            2130969682, 2130969727, 2130969728, 2130969782, 2130969841, 2130969843, 2130969844, 2130969845, 2130969847,
            2130969848, 2130969849, 2130969850, 2130969861, 2130969862, 2130969926, 2130969927, 2130969929, 2130969930,
            2130969968, 2130969994, 2130969995, 2130969996, 2130969997, 2130969998, 2130969999, 2130970000, 2130970001,
            2130970002, 2130970003
    };

    /**
     * A single entry; only index 0 is valid.
     */
    public static int[] styleableCalendarQ = new int[]{

            2130968627
    };

    public static int[] styleableCalendarR = new int[]{

            2130968754, 2130968758, 2130968989, 2130969148
    };

    /**
     * 61 entries, indices 0 to 60, so constantSixty is exactly its last valid index.
     */
    public static int[] styleableCalendarS = new int[]{

            2130968755, 2130968756, 2130968757, 2130968960, 2130968961, 2130968962, 2130968963,
            2130968983, 2130969377, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969455, 2130969456,
            2130969457, 2130969458, 2130969465, 2130969466, 2130969467, 2130969468, 2130969540, 2130969541, 2130969662,
            2130969663, 2130969664, 2130969665, 2130969666, 2130969680, 2130969683, 2130969684, 2130969685, 2130969983,
            2130969984, 2130969985, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990, 2130969991, 2130969992,
            2130969993, 2130970007, 2130970008, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013, 2130970014,
            2130970015, 2130970016, 2130970017, 2130970018, 2130970019, 2130970020, 2130970021, 2130970022, 2130970023
    };

    public static int[] styleableCalendarB0 = new int[]{

            2130969603, 2130969700
    };

    public static int[] styleableCalendarC0 = new int[]{

            16843016, 2130968780, 2130968781, 2130968782,

    };

    public static int[] styleableCalendarD0 = new int[]{

            16843173, 16843551, 16844359,
            2130968628, 2130969252

    };

    public static int[] styleableCalendarE0 = new int[]{

            16843015, 2130968742, 2130968752, 2130968753

    };

    public static int[] styleableCalendarF0 = new int[]{

            2130968642, 2130968643, 2130968686, 2130968849, 2130969014, 2130969146,
            2130969726, 2130969884
    };

    /**
     * Eight values, each one greater than the one before.
     */
    public static int[] styleableCalendarG0 = new int[]{

            2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969137, 2130969138,
    };

    /**
     * Ten entries, indices 0 to 9.
     */
    public static int[] styleableCalendarH0 = new int[]{
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969129,
            2130969139, 2130969140, 2130969141, 2130969958
    };

    /**
     * Three entries. styleableCalendarJ0 holds the same first and last values without the middle
     * one.
     */
    public static int[] styleableCalendarI0 = new int[]{

            16842755, 16842960, 16842961
    };

    public static int[] styleableCalendarJ0 = new int[]{

            16842755, 16842961
    };

    /**
     * Twelve entries, indices 0 to 11.
     */
    public static int[] styleableCalendarK0 = new int[]{

            16843165, 16843166, 16843169,
            16843170, 16843171,
            16843172, 16843265, 16843275,
            16844048, 16844049,
            16844050, 16844051
    };

    public static int[] styleableCalendarL0 = new int[]{

            16843173,
            16844052

    };


    /**
     * Nine entries, indices 0 to 8.
     */
    public static int[] styleableCalendarM0 = new int[]{

            16842927, 16842948,
            16843046, 16843047,
            16843048, 2130968998, 2130969003,
            2130969444, 2130969705,
    };

    public static int[] styleableCalendarN0 = new int[]{

            16842931, 16842996, 16842997, 16843137
    };

    public static int[] styleableCalendarO0 = new int[]{

            16843436, 16843437
    };

    public static int[] styleableCalendarP0 = new int[]{

            16842766, 16842960,
            16843156,
            16843230, 16843231, 16843232,
    };

    /**
     * 23 entries, indices 0 to 22.
     */
    public static int[] styleableCalendarQ0 = new int[]{

            16842754, 16842766, 16842960, 16843014,
            16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237,
            16843375, 2130968592, 2130968612, 2130968614, 2130968629,
            2130968921, 2130969192, 2130969193, 2130969530, 2130969703,
            2130969932
    };

    /**
     * Nine entries, indices 0 to 8.
     */
    public static int[] styleableCalendarR0 = new int[]{

            16842926, 16843052, 16843053,
            16843054, 16843055, 16843056,
            16843057, 2130969587, 2130969765,
    };

    public static int[] styleableCalendarS0 = new int[]{

            16843126, 16843465, 2130969542
    };

    public static int[] styleableCalendarT0 = new int[]{

            2130969751
    };

    public static int[] styleableCalendarU0 = new int[]{

            2130969544, 2130969551,
    };

    /**
     * Twelve entries, indices 0 to 11.
     */
    public static int[] styleableCalendarV0 = new int[]{

            16842948, 16842987, 16842993,
            2130969087, 2130969088, 2130969089, 2130969090, 2130969091,
            2130969263, 2130969620, 2130969725, 2130969740
    };

    /**
     * 29 entries, the same length as styleableCalendarA, so constU (28) is again the last index
     * field that fits.
     */
    public static int[] styleableCalendarW0 = new int[]{

            16842804, 16842970, 16843039,
            16843087, 16843088,
            16843296, 16843364, 2130968633, 2130968634,
            2130968648, 2130968656, 2130968667, 2130968830, 2130968911, 2130968986,
            2130969150, 2130969166, 2130969174, 2130969194, 2130969260, 2130969601,
            2130969602, 2130969671, 2130969672, 2130969673, 2130969770, 2130969779,
            2130969963, 2130969974
    };

    public static int[] styleableCalendarX0 = new int[]{

            16842930, 16843126,
            16843131, 16843362,
            2130969582
    };

    /**
     * The same six values as styleableCalendarH, held in a separate array.
     */
    public static int[] styleableCalendarY0 = new int[]{

            16843036, 16843156,
            16843157, 16843158,
            16843532, 16843533
    };

    /**
     * A single entry; only index 0 is valid.
     */
    public static int[] styleableCalendarZ0 = new int[]{

            16843161,
    };

    /**
     * Fourteen entries. Its first three values begin in the platform range, and the rest are
     * larger.
     */
    public static int[] styleableCalendarA1 = new int[]{

            16843044, 16843045, 16843074,
            2130969708,
            2130969733,
            2130969780,
            2130969781,
            2130969783,

            2130969894,
            2130969895,
            2130969896,

            2130969937,

            2130969947,
            2130969948
    };

    /**
     * Sixteen entries. The last four repeat values found in styleableCalendarO.
     */
    public static int[] styleableCalendarB1 = new int[]{

            16842901, 16842902,
            16842903, 16842904,
            16842906, 16842907,
            16843105, 16843106,
            16843107, 16843108,
            16843692, 16844165,
            2130969130, 2130969140, 2130969818, 2130969873,
    };

    /**
     * 30 entries, indices 0 to 29, so constV (29) is its last valid index field. It shares the run
     * 2130968922 to 2130968927, and 2130969355, 2130969582, 2130969771 and 2130969909, with
     * styleableCalendarA.
     */
    public static int[] styleableCalendarC1 = new int[]{

            16842927, 16843072,
            2130968743, 2130968838,
            2130968839,
            2130968922, 2130968923,
            2130968924,
            2130968925,
            2130968926,
            2130968927,
            2130969355,
            2130969357,
            2130969431,
            2130969445,
            2130969517,
            2130969518,
            2130969582,
            2130969771,
            2130969773,
            2130969774, 2130969909,
            2130969913, 2130969914,
            2130969915,
            2130969916, 2130969917,
            2130969918,
            2130969920,
            2130969921
    };

    /**
     * Five entries, indices 0 to 4.
     */
    public static int[] styleableCalendarD1 = new int[]{

            16842752, 16842970,
            2130969546, 2130969549,
            2130969883
    };

    public static int[] styleableCalendarE1 = new int[]{

            16842964, 2130968667, 2130968668
    };

    /**
     * Three entries, indices 0 to 2.
     */
    public static int[] styleableCalendarF1 = new int[]{

            16842960, 16842994, 16842995
    };

}
