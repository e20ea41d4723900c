/*
 * Collects int constants that other code uses to name views and values; it has no methods or state
 * of its own. The first block holds fixed literal values under letter-and-digit names, split into
 * an uppercase series and a lowercase series with one group per letter. The second block copies
 * ids from the app's generated R.id, so those follow whatever R holds, while the literals stay
 * exactly as written. Several second-block names read the same R.id, so comparing a view id
 * against any of them gives the same answer. All fields are public static final, so callers read
 * them directly and nothing has to be called first.
 */
package app.ids;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Declares no constructor or methods, so its whole contract is the field names and their values,
 * and final stops subclassing. The literal fields are constant variables in Java's sense, so the
 * compiler copies their numbers into each class that reads them. A changed number here reaches a
 * caller only when that caller is recompiled too. No two literal fields share a value, as the
 * series notes below show, so any set of them can serve as case labels in one switch without a
 * duplicate-label error.
 */
public final class ResourceIds {

    /**
     * Uppercase series: 26 groups, A to Z, each with an unsuffixed name plus suffixes 0 through 5,
     * so 182 fields and no suffix 6. Within a group the value rises with the suffix. Across groups
     * it rises with the letter at each suffix level. For example, A runs 2131362078, 2131362319,
     * 2131362640 and so on up to 2131363668 for A5.
     */
    public static final int resourceIdUpperA = 2131362078;
    /**
     * The suffix levels form bands that never overlap. Every unsuffixed uppercase value
     * (2131362078 to 2131362236) is below every 0 value (2131362319 to 2131362488). Each later
     * level sits wholly above the one before, up to the 5 level at 2131363668 to 2131363701. With
     * the letter order inside each band, this makes all uppercase values distinct.
     */
    public static final int resourceIdUpperA0 = 2131362319;
    public static final int resourceIdUpperA1 = 2131362640;
    public static final int resourceIdUpperA2 = 2131363112;
    public static final int resourceIdUpperA3 = 2131363324;
    public static final int resourceIdUpperA4 = 2131363425;
    public static final int resourceIdUpperA5 = 2131363668;

    /**
     * Steps between neighbouring letters are uneven: A to B jumps from 2131362078 to 2131362147,
     * while B, C, D and E differ by one each. No field can be worked out from its letter and
     * suffix, so a new or changed entry has to be written out by name with its own number.
     */
    public static final int resourceIdUpperB = 2131362147;
    public static final int resourceIdUpperB0 = 2131362322;
    public static final int resourceIdUpperB1 = 2131362641;
    public static final int resourceIdUpperB2 = 2131363113;
    public static final int resourceIdUpperB3 = 2131363326;
    public static final int resourceIdUpperB4 = 2131363426;
    public static final int resourceIdUpperB5 = 2131363669;

    public static final int resourceIdUpperC = 2131362148;
    public static final int resourceIdUpperC0 = 2131362325;
    public static final int resourceIdUpperC1 = 2131362675;
    public static final int resourceIdUpperC2 = 2131363114;
    public static final int resourceIdUpperC3 = 2131363333;
    public static final int resourceIdUpperC4 = 2131363427;
    public static final int resourceIdUpperC5 = 2131363670;

    public static final int resourceIdUpperD = 2131362149;
    public static final int resourceIdUpperD0 = 2131362328;
    public static final int resourceIdUpperD1 = 2131362688;
    public static final int resourceIdUpperD2 = 2131363115;
    public static final int resourceIdUpperD3 = 2131363334;
    public static final int resourceIdUpperD4 = 2131363428;
    public static final int resourceIdUpperD5 = 2131363671;

    public static final int resourceIdUpperE = 2131362150;
    public static final int resourceIdUpperE0 = 2131362329;
    public static final int resourceIdUpperE1 = 2131362689;
    public static final int resourceIdUpperE2 = 2131363116;
    public static final int resourceIdUpperE3 = 2131363335;
    public static final int resourceIdUpperE4 = 2131363429;
    public static final int resourceIdUpperE5 = 2131363672;

    public static final int resourceIdUpperF = 2131362153;
    public static final int resourceIdUpperF0 = 2131362330;
    public static final int resourceIdUpperF1 = 2131362690;
    public static final int resourceIdUpperF2 = 2131363117;
    public static final int resourceIdUpperF3 = 2131363336;
    public static final int resourceIdUpperF4 = 2131363431;
    public static final int resourceIdUpperF5 = 2131363673;

    public static final int resourceIdUpperG = 2131362154;
    public static final int resourceIdUpperG0 = 2131362331;
    public static final int resourceIdUpperG1 = 2131362694;
    public static final int resourceIdUpperG2 = 2131363118;
    public static final int resourceIdUpperG3 = 2131363337;
    public static final int resourceIdUpperG4 = 2131363433;
    public static final int resourceIdUpperG5 = 2131363674;

    public static final int resourceIdUpperH = 2131362155;
    public static final int resourceIdUpperH0 = 2131362338;
    public static final int resourceIdUpperH1 = 2131362695;
    public static final int resourceIdUpperH2 = 2131363119;
    public static final int resourceIdUpperH3 = 2131363338;
    public static final int resourceIdUpperH4 = 2131363434;
    public static final int resourceIdUpperH5 = 2131363675;

    public static final int resourceIdUpperI = 2131362156;
    public static final int resourceIdUpperI0 = 2131362356;
    public static final int resourceIdUpperI1 = 2131362696;
    public static final int resourceIdUpperI2 = 2131363120;
    public static final int resourceIdUpperI3 = 2131363339;
    public static final int resourceIdUpperI4 = 2131363435;
    public static final int resourceIdUpperI5 = 2131363676;

    public static final int resourceIdUpperJ = 2131362157;
    public static final int resourceIdUpperJ0 = 2131362405;
    public static final int resourceIdUpperJ1 = 2131362697;
    public static final int resourceIdUpperJ2 = 2131363121;
    public static final int resourceIdUpperJ3 = 2131363340;
    public static final int resourceIdUpperJ4 = 2131363436;
    public static final int resourceIdUpperJ5 = 2131363677;

    public static final int resourceIdUpperK = 2131362158;
    public static final int resourceIdUpperK0 = 2131362406;
    public static final int resourceIdUpperK1 = 2131362698;
    public static final int resourceIdUpperK2 = 2131363122;
    public static final int resourceIdUpperK3 = 2131363341;
    public static final int resourceIdUpperK4 = 2131363438;
    public static final int resourceIdUpperK5 = 2131363678;

    public static final int resourceIdUpperL = 2131362159;
    public static final int resourceIdUpperL0 = 2131362408;
    public static final int resourceIdUpperL1 = 2131362699;
    public static final int resourceIdUpperL2 = 2131363123;
    public static final int resourceIdUpperL3 = 2131363342;
    public static final int resourceIdUpperL4 = 2131363439;
    public static final int resourceIdUpperL5 = 2131363679;

    public static final int resourceIdUpperM = 2131362160;
    public static final int resourceIdUpperM0 = 2131362465;
    public static final int resourceIdUpperM1 = 2131362700;
    public static final int resourceIdUpperM2 = 2131363124;
    public static final int resourceIdUpperM3 = 2131363343;
    public static final int resourceIdUpperM4 = 2131363440;
    public static final int resourceIdUpperM5 = 2131363680;

    public static final int resourceIdUpperN = 2131362161;
    public static final int resourceIdUpperN0 = 2131362466;
    public static final int resourceIdUpperN1 = 2131362707;
    public static final int resourceIdUpperN2 = 2131363125;
    public static final int resourceIdUpperN3 = 2131363344;
    public static final int resourceIdUpperN4 = 2131363441;
    public static final int resourceIdUpperN5 = 2131363681;

    public static final int resourceIdUpperO = 2131362162;
    public static final int resourceIdUpperO0 = 2131362474;
    public static final int resourceIdUpperO1 = 2131362708;
    public static final int resourceIdUpperO2 = 2131363127;
    public static final int resourceIdUpperO3 = 2131363345;
    public static final int resourceIdUpperO4 = 2131363442;
    public static final int resourceIdUpperO5 = 2131363682;

    public static final int resourceIdUpperP = 2131362163;
    public static final int resourceIdUpperP0 = 2131362475;
    public static final int resourceIdUpperP1 = 2131362710;
    public static final int resourceIdUpperP2 = 2131363128;
    public static final int resourceIdUpperP3 = 2131363346;
    public static final int resourceIdUpperP4 = 2131363448;
    public static final int resourceIdUpperP5 = 2131363683;

    public static final int resourceIdUpperQ = 2131362164;
    public static final int resourceIdUpperQ0 = 2131362476;
    public static final int resourceIdUpperQ1 = 2131362711;
    public static final int resourceIdUpperQ2 = 2131363129;
    public static final int resourceIdUpperQ3 = 2131363347;
    public static final int resourceIdUpperQ4 = 2131363449;
    public static final int resourceIdUpperQ5 = 2131363684;

    public static final int resourceIdUpperR = 2131362165;
    public static final int resourceIdUpperR0 = 2131362477;
    public static final int resourceIdUpperR1 = 2131362712;
    public static final int resourceIdUpperR2 = 2131363130;
    public static final int resourceIdUpperR3 = 2131363348;
    /**
     * R4 jumps to 2131363550 from Q4 at 2131363449, a gap of 101 inside the 4 band, while the R
     * values at the other levels sit just one or two above Q. The band order still holds, since R4
     * stays below every 5 value.
     */
    public static final int resourceIdUpperR4 = 2131363550;
    public static final int resourceIdUpperR5 = 2131363685;

    public static final int resourceIdUpperS = 2131362167;
    public static final int resourceIdUpperS0 = 2131362478;
    public static final int resourceIdUpperS1 = 2131362714;
    public static final int resourceIdUpperS2 = 2131363131;
    public static final int resourceIdUpperS3 = 2131363349;
    public static final int resourceIdUpperS4 = 2131363552;
    public static final int resourceIdUpperS5 = 2131363687;

    public static final int resourceIdUpperT = 2131362169;
    public static final int resourceIdUpperT0 = 2131362479;
    public static final int resourceIdUpperT1 = 2131362770;
    public static final int resourceIdUpperT2 = 2131363132;
    public static final int resourceIdUpperT3 = 2131363350;
    public static final int resourceIdUpperT4 = 2131363554;
    public static final int resourceIdUpperT5 = 2131363689;

    public static final int resourceIdUpperU = 2131362177;
    public static final int resourceIdUpperU0 = 2131362480;
    public static final int resourceIdUpperU1 = 2131362771;
    public static final int resourceIdUpperU2 = 2131363134;
    public static final int resourceIdUpperU3 = 2131363351;
    public static final int resourceIdUpperU4 = 2131363555;
    public static final int resourceIdUpperU5 = 2131363690;

    /**
     * U is 2131362177 and V is 2131362217, a gap of 40, while V, W and X again differ by one. The
     * spacing can differ at each suffix level of the same letter: V1 is only one above U1.
     */
    public static final int resourceIdUpperV = 2131362217;
    public static final int resourceIdUpperV0 = 2131362481;
    public static final int resourceIdUpperV1 = 2131362772;
    public static final int resourceIdUpperV2 = 2131363135;
    public static final int resourceIdUpperV3 = 2131363352;
    public static final int resourceIdUpperV4 = 2131363590;
    public static final int resourceIdUpperV5 = 2131363691;

    public static final int resourceIdUpperW = 2131362218;
    public static final int resourceIdUpperW0 = 2131362482;
    public static final int resourceIdUpperW1 = 2131362776;
    public static final int resourceIdUpperW2 = 2131363136;
    public static final int resourceIdUpperW3 = 2131363353;
    public static final int resourceIdUpperW4 = 2131363592;
    public static final int resourceIdUpperW5 = 2131363692;

    public static final int resourceIdUpperX = 2131362219;
    public static final int resourceIdUpperX0 = 2131362484;
    public static final int resourceIdUpperX1 = 2131362782;
    public static final int resourceIdUpperX2 = 2131363137;
    public static final int resourceIdUpperX3 = 2131363354;
    public static final int resourceIdUpperX4 = 2131363594;
    public static final int resourceIdUpperX5 = 2131363693;

    public static final int resourceIdUpperY = 2131362223;
    public static final int resourceIdUpperY0 = 2131362485;
    public static final int resourceIdUpperY1 = 2131362817;
    public static final int resourceIdUpperY2 = 2131363138;
    public static final int resourceIdUpperY3 = 2131363355;
    public static final int resourceIdUpperY4 = 2131363596;
    public static final int resourceIdUpperY5 = 2131363694;

    /**
     * Last uppercase group. Z5, at 2131363701, is the largest uppercase value and sits one below
     * lowercase A6 (2131363702). Likewise lowercase Z, at 2131362077, sits one below uppercase A.
     * The two series meet at these points without sharing a value.
     */
    public static final int resourceIdUpperZ = 2131362236;
    public static final int resourceIdUpperZ0 = 2131362488;
    public static final int resourceIdUpperZ1 = 2131362820;
    public static final int resourceIdUpperZ2 = 2131363139;
    public static final int resourceIdUpperZ3 = 2131363363;
    public static final int resourceIdUpperZ4 = 2131363597;
    public static final int resourceIdUpperZ5 = 2131363701;


    // Lowercase letter identifiers

    public static final int resourceIdLowerA = 2131361854;
    /**
     * Lowercase series: 26 groups, a to z. Groups a to g carry suffixes 0 through 6, eight fields
     * each. Groups h to z stop at suffix 5, seven fields each, for 189 fields in all. As in the
     * uppercase series, values rise with the suffix inside a group and with the letter inside each
     * suffix level. For example, a runs 2131361854, 2131362237, 2131362489 and so on up to
     * 2131363702 for A6.
     */
    public static final int resourceIdLowerA0 = 2131362237;
    /**
     * Lowercase and uppercase bands interleave without overlap. Sorted ascending, the values run
     * lowercase unsuffixed, uppercase unsuffixed, lowercase 0, uppercase 0, lowercase 1, and so on
     * through uppercase 5, then lowercase 6. For example, lowercase 0 spans 2131362237 to
     * 2131362312, which falls between uppercase Z at 2131362236 and uppercase A0 at 2131362319.
     * Because each band is disjoint and strictly ordered inside, no two literal fields in either
     * series are equal.
     */
    public static final int resourceIdLowerA1 = 2131362489;
    public static final int resourceIdLowerA2 = 2131362828;
    public static final int resourceIdLowerA3 = 2131363140;
    public static final int resourceIdLowerA4 = 2131363364;
    public static final int resourceIdLowerA5 = 2131363598;
    /**
     * Suffix 6 exists only for lowercase a to g, ending at G6 = 2131363714, the largest literal
     * here. Names such as resourceIdLowerH6 or resourceIdUpperA6 are not declared. Referring to
     * one is a compile error, and a reflective lookup by that name finds no field.
     */
    public static final int resourceIdLowerA6 = 2131363702;

    public static final int resourceIdLowerB = 2131361870;
    public static final int resourceIdLowerB0 = 2131362238;
    public static final int resourceIdLowerB1 = 2131362490;
    public static final int resourceIdLowerB2 = 2131362829;
    public static final int resourceIdLowerB3 = 2131363142;
    public static final int resourceIdLowerB4 = 2131363373;
    public static final int resourceIdLowerB5 = 2131363599;
    public static final int resourceIdLowerB6 = 2131363703;

    public static final int resourceIdLowerC = 2131361880;
    public static final int resourceIdLowerC0 = 2131362247;
    public static final int resourceIdLowerC1 = 2131362492;
    public static final int resourceIdLowerC2 = 2131362830;
    public static final int resourceIdLowerC3 = 2131363148;
    public static final int resourceIdLowerC4 = 2131363386;
    public static final int resourceIdLowerC5 = 2131363600;
    public static final int resourceIdLowerC6 = 2131363704;

    public static final int resourceIdLowerD = 2131361881;
    public static final int resourceIdLowerD0 = 2131362254;
    public static final int resourceIdLowerD1 = 2131362493;
    public static final int resourceIdLowerD2 = 2131362833;
    public static final int resourceIdLowerD3 = 2131363178;
    public static final int resourceIdLowerD4 = 2131363398;
    public static final int resourceIdLowerD5 = 2131363601;
    public static final int resourceIdLowerD6 = 2131363705;

    public static final int resourceIdLowerE = 2131361882;
    public static final int resourceIdLowerE0 = 2131362255;
    public static final int resourceIdLowerE1 = 2131362504;
    public static final int resourceIdLowerE2 = 2131362834;
    public static final int resourceIdLowerE3 = 2131363200;
    public static final int resourceIdLowerE4 = 2131363400;
    public static final int resourceIdLowerE5 = 2131363602;
    public static final int resourceIdLowerE6 = 2131363706;

    /**
     * F is 2131361926, 44 above E at 2131361882, another uneven gap. F6 is 2131363709 after E6 at
     * 2131363706, so even the short suffix-6 band has holes between letters.
     */
    public static final int resourceIdLowerF = 2131361926;
    public static final int resourceIdLowerF0 = 2131362256;
    public static final int resourceIdLowerF1 = 2131362505;
    public static final int resourceIdLowerF2 = 2131362841;
    public static final int resourceIdLowerF3 = 2131363224;
    public static final int resourceIdLowerF4 = 2131363402;
    public static final int resourceIdLowerF5 = 2131363603;
    public static final int resourceIdLowerF6 = 2131363709;

    public static final int resourceIdLowerG = 2131361927;
    public static final int resourceIdLowerG0 = 2131362257;
    public static final int resourceIdLowerG1 = 2131362555;
    public static final int resourceIdLowerG2 = 2131362842;
    public static final int resourceIdLowerG3 = 2131363230;
    public static final int resourceIdLowerG4 = 2131363403;
    public static final int resourceIdLowerG5 = 2131363620;
    public static final int resourceIdLowerG6 = 2131363714;

    /**
     * First lowercase group with seven fields: H5, at 2131363647, is its last member, and no H6
     * follows. Anything that walks the lowercase groups by suffix needs eight entries for a to g
     * and seven from h onward.
     */
    public static final int resourceIdLowerH = 2131361928;
    public static final int resourceIdLowerH0 = 2131362286;
    public static final int resourceIdLowerH1 = 2131362557;
    public static final int resourceIdLowerH2 = 2131362844;
    public static final int resourceIdLowerH3 = 2131363232;
    public static final int resourceIdLowerH4 = 2131363404;
    public static final int resourceIdLowerH5 = 2131363647;

    public static final int resourceIdLowerI = 2131361929;
    public static final int resourceIdLowerI0 = 2131362287;
    public static final int resourceIdLowerI1 = 2131362611;
    public static final int resourceIdLowerI2 = 2131362858;
    public static final int resourceIdLowerI3 = 2131363233;
    public static final int resourceIdLowerI4 = 2131363406;
    public static final int resourceIdLowerI5 = 2131363648;

    public static final int resourceIdLowerJ = 2131361930;
    public static final int resourceIdLowerJ0 = 2131362288;
    public static final int resourceIdLowerJ1 = 2131362616;
    public static final int resourceIdLowerJ2 = 2131362904;
    public static final int resourceIdLowerJ3 = 2131363242;
    public static final int resourceIdLowerJ4 = 2131363408;
    public static final int resourceIdLowerJ5 = 2131363649;

    public static final int resourceIdLowerK = 2131361931;
    public static final int resourceIdLowerK0 = 2131362289;
    public static final int resourceIdLowerK1 = 2131362617;
    public static final int resourceIdLowerK2 = 2131362918;
    public static final int resourceIdLowerK3 = 2131363243;
    public static final int resourceIdLowerK4 = 2131363409;
    public static final int resourceIdLowerK5 = 2131363650;

    public static final int resourceIdLowerL = 2131361932;
    public static final int resourceIdLowerL0 = 2131362290;
    public static final int resourceIdLowerL1 = 2131362618;
    public static final int resourceIdLowerL2 = 2131362943;
    public static final int resourceIdLowerL3 = 2131363271;
    public static final int resourceIdLowerL4 = 2131363410;
    public static final int resourceIdLowerL5 = 2131363651;

    public static final int resourceIdLowerM = 2131361933;
    public static final int resourceIdLowerM0 = 2131362291;
    public static final int resourceIdLowerM1 = 2131362619;
    public static final int resourceIdLowerM2 = 2131362976;
    public static final int resourceIdLowerM3 = 2131363272;
    public static final int resourceIdLowerM4 = 2131363411;
    public static final int resourceIdLowerM5 = 2131363652;

    /**
     * Lowercase N is 2131361940, seven above M. O then jumps to 2131361974, so the lowercase
     * unsuffixed band is sparse even though it keeps rising.
     */
    public static final int resourceIdLowerN = 2131361940;
    public static final int resourceIdLowerN0 = 2131362292;
    public static final int resourceIdLowerN1 = 2131362620;
    public static final int resourceIdLowerN2 = 2131363011;
    public static final int resourceIdLowerN3 = 2131363276;
    public static final int resourceIdLowerN4 = 2131363412;
    public static final int resourceIdLowerN5 = 2131363653;

    public static final int resourceIdLowerO = 2131361974;
    public static final int resourceIdLowerO0 = 2131362293;
    public static final int resourceIdLowerO1 = 2131362621;
    public static final int resourceIdLowerO2 = 2131363012;
    public static final int resourceIdLowerO3 = 2131363278;
    public static final int resourceIdLowerO4 = 2131363413;
    public static final int resourceIdLowerO5 = 2131363654;

    public static final int resourceIdLowerP = 2131361975;
    public static final int resourceIdLowerP0 = 2131362294;
    public static final int resourceIdLowerP1 = 2131362622;
    public static final int resourceIdLowerP2 = 2131363013;
    public static final int resourceIdLowerP3 = 2131363279;
    public static final int resourceIdLowerP4 = 2131363414;
    public static final int resourceIdLowerP5 = 2131363656;

    public static final int resourceIdLowerQ = 2131362026;
    public static final int resourceIdLowerQ0 = 2131362295;
    public static final int resourceIdLowerQ1 = 2131362623;
    public static final int resourceIdLowerQ2 = 2131363046;
    public static final int resourceIdLowerQ3 = 2131363281;
    public static final int resourceIdLowerQ4 = 2131363415;
    public static final int resourceIdLowerQ5 = 2131363657;

    public static final int resourceIdLowerR = 2131362045;
    public static final int resourceIdLowerR0 = 2131362296;
    public static final int resourceIdLowerR1 = 2131362624;
    public static final int resourceIdLowerR2 = 2131363092;
    public static final int resourceIdLowerR3 = 2131363282;
    public static final int resourceIdLowerR4 = 2131363416;
    public static final int resourceIdLowerR5 = 2131363658;

    public static final int resourceIdLowerS = 2131362067;
    public static final int resourceIdLowerS0 = 2131362297;
    public static final int resourceIdLowerS1 = 2131362628;
    public static final int resourceIdLowerS2 = 2131363093;
    public static final int resourceIdLowerS3 = 2131363283;
    public static final int resourceIdLowerS4 = 2131363417;
    public static final int resourceIdLowerS5 = 2131363659;

    public static final int resourceIdLowerT = 2131362068;
    public static final int resourceIdLowerT0 = 2131362298;
    public static final int resourceIdLowerT1 = 2131362629;
    public static final int resourceIdLowerT2 = 2131363103;
    public static final int resourceIdLowerT3 = 2131363285;
    public static final int resourceIdLowerT4 = 2131363418;
    public static final int resourceIdLowerT5 = 2131363660;

    public static final int resourceIdLowerU = 2131362070;
    public static final int resourceIdLowerU0 = 2131362299;
    public static final int resourceIdLowerU1 = 2131362630;
    public static final int resourceIdLowerU2 = 2131363104;
    public static final int resourceIdLowerU3 = 2131363288;
    public static final int resourceIdLowerU4 = 2131363419;
    public static final int resourceIdLowerU5 = 2131363662;

    public static final int resourceIdLowerV = 2131362071;
    public static final int resourceIdLowerV0 = 2131362300;
    public static final int resourceIdLowerV1 = 2131362631;
    public static final int resourceIdLowerV2 = 2131363105;
    public static final int resourceIdLowerV3 = 2131363289;
    public static final int resourceIdLowerV4 = 2131363420;
    public static final int resourceIdLowerV5 = 2131363663;

    public static final int resourceIdLowerW = 2131362072;
    public static final int resourceIdLowerW0 = 2131362301;
    public static final int resourceIdLowerW1 = 2131362632;
    public static final int resourceIdLowerW2 = 2131363106;
    public static final int resourceIdLowerW3 = 2131363290;
    public static final int resourceIdLowerW4 = 2131363421;
    public static final int resourceIdLowerW5 = 2131363664;

    public static final int resourceIdLowerX = 2131362073;
    public static final int resourceIdLowerX0 = 2131362302;
    public static final int resourceIdLowerX1 = 2131362634;
    public static final int resourceIdLowerX2 = 2131363107;
    public static final int resourceIdLowerX3 = 2131363292;
    public static final int resourceIdLowerX4 = 2131363422;
    public static final int resourceIdLowerX5 = 2131363665;

    public static final int resourceIdLowerY = 2131362076;
    public static final int resourceIdLowerY0 = 2131362311;
    public static final int resourceIdLowerY1 = 2131362635;
    public static final int resourceIdLowerY2 = 2131363108;
    public static final int resourceIdLowerY3 = 2131363294;
    public static final int resourceIdLowerY4 = 2131363423;
    public static final int resourceIdLowerY5 = 2131363666;

    public static final int resourceIdLowerZ = 2131362077;
    public static final int resourceIdLowerZ0 = 2131362312;
    public static final int resourceIdLowerZ1 = 2131362639;
    public static final int resourceIdLowerZ2 = 2131363111;
    public static final int resourceIdLowerZ3 = 2131363316;
    public static final int resourceIdLowerZ4 = 2131363424;
    public static final int resourceIdLowerZ5 = 2131363667;

    // Named view ids: each equals the app's R.id of the same name. The confirm/cancel names
    // of the dialog button bar are the two ids that MenuItemBinder wires.
    public static final int addButton = R.id.addButton;
    /**
     * Each of these reads a field of R.id, so that name must exist in the app's resources.
     * Removing or renaming an id breaks compilation of this class rather than failing at run time.
     * Unlike the literal series above, these values change whenever the R they read from changes.
     */
    public static final int albumCount = R.id.albumCount;
    public static final int albumTitle = R.id.albumTitle;
    public static final int all_language_list = R.id.all_language_list;
    public static final int autoDismissAction = R.id.autoDismissAction;
    public static final int back = R.id.back;
    public static final int bottomBar = R.id.bottomBar;
    public static final int bottomDelete = R.id.bottomDelete;
    public static final int bottomPanel = R.id.bottomPanel;
    public static final int bottomRestore = R.id.bottomRestore;
    /**
     * buttonNegative, dialogCancel and dialog_cancel all read R.id.dialog_bottom_button_cancel, so
     * they hold one value. An id that equals one of them equals all three, and no switch can list
     * two of them as separate case labels.
     */
    public static final int buttonNegative = R.id.dialog_bottom_button_cancel;
    /**
     * buttonPositive is the confirm counterpart; it shares R.id.dialog_bottom_button_confirm with
     * dialogConfirm and dialog_ok. These three confirm names and the three cancel names are the
     * only fields here whose name differs from the R.id they read.
     */
    public static final int buttonPositive = R.id.dialog_bottom_button_confirm;
    /**
     * confirmCancel and confirmOk, with their Layout companions, read their own R.id names rather
     * than the dialog_bottom_button pair. Through this class, they are not aliases of dialogCancel
     * or dialogConfirm.
     */
    public static final int confirmCancel = R.id.confirmCancel;
    public static final int confirmCancelLayout = R.id.confirmCancelLayout;
    public static final int confirmOk = R.id.confirmOk;
    public static final int confirmOkLayout = R.id.confirmOkLayout;
    public static final int contentContainer = R.id.contentContainer;
    public static final int count = R.id.count;
    public static final int delete = R.id.delete;
    public static final int dialogBackground = R.id.dialogBackground;
    public static final int dialogCancel = R.id.dialog_bottom_button_cancel;
    public static final int dialogConfirm = R.id.dialog_bottom_button_confirm;
    public static final int dialogContent = R.id.dialogContent;
    public static final int dialogMessage = R.id.dialogMessage;
    public static final int dialogOutside = R.id.dialogOutside;
    public static final int dialogRoot = R.id.dialogRoot;
    public static final int dialogTitle = R.id.dialogTitle;
    public static final int dialog_cancel = R.id.dialog_bottom_button_cancel;
    public static final int dialog_ok = R.id.dialog_bottom_button_confirm;
    public static final int displayMode = R.id.displayMode;
    public static final int done = R.id.done;
    public static final int editButton = R.id.editButton;
    public static final int emptyView = R.id.emptyView;
    public static final int extraButton = R.id.extraButton;
    public static final int groupCheck = R.id.groupCheck;
    public static final int groupName = R.id.groupName;
    public static final int groupPickerList = R.id.groupPickerList;
    public static final int groupThumbnail = R.id.groupThumbnail;
    public static final int group_sort_icon = R.id.group_sort_icon;
    public static final int group_sort_layout = R.id.group_sort_layout;
    public static final int group_sort_title = R.id.group_sort_title;
    public static final int headerText = R.id.headerText;
    public static final int infoText = R.id.infoText;
    public static final int inputEdit = R.id.inputEdit;
    public static final int inputTitle = R.id.inputTitle;
    /**
     * language_cancel and language_confirm read their own R.id names, not the dialog_bottom_button
     * pair. An id check written against dialogCancel or dialogConfirm does not cover them.
     */
    public static final int language_cancel = R.id.language_cancel;
    public static final int language_check = R.id.language_check;
    public static final int language_confirm = R.id.language_confirm;
    public static final int language_name = R.id.language_name;
    public static final int language_remove = R.id.language_remove;
    public static final int mediaButton = R.id.mediaButton;
    public static final int menu = R.id.menu;
    public static final int menuItemArrow = R.id.menuItemArrow;
    public static final int menuItemChecked = R.id.menuItemChecked;
    public static final int menuItemIcon = R.id.menuItemIcon;
    public static final int menuItemTitle = R.id.menuItemTitle;
    public static final int menuRecyclerView = R.id.menuRecyclerView;
    public static final int more = R.id.more;
    public static final int name = R.id.name;
    public static final int nameText = R.id.nameText;
    public static final int navigationBarSpace = R.id.navigationBarSpace;
    /**
     * The numbered options start at 2: option2 to option5 each come with an Icon and a Text id,
     * and no option1 is declared. optionOne to optionFour below are a separate, word-named set
     * that reads different R.id names.
     */
    public static final int option2 = R.id.option2;
    public static final int option2Icon = R.id.option2Icon;
    public static final int option2Text = R.id.option2Text;
    public static final int option3 = R.id.option3;
    public static final int option3Icon = R.id.option3Icon;
    public static final int option3Text = R.id.option3Text;
    public static final int option4 = R.id.option4;
    public static final int option4Icon = R.id.option4Icon;
    public static final int option4Text = R.id.option4Text;
    public static final int option5 = R.id.option5;
    public static final int option5Icon = R.id.option5Icon;
    public static final int option5Text = R.id.option5Text;
    public static final int optionFour = R.id.optionFour;
    public static final int optionOne = R.id.optionOne;
    public static final int optionThree = R.id.optionThree;
    public static final int optionTwo = R.id.optionTwo;
    /**
     * option_false_ and option_true_ each have icon, layout and text ids. They form a two-choice
     * set kept apart from both the numbered and the word-named options.
     */
    public static final int option_false_icon = R.id.option_false_icon;
    public static final int option_false_layout = R.id.option_false_layout;
    public static final int option_false_text = R.id.option_false_text;
    public static final int option_true_icon = R.id.option_true_icon;
    public static final int option_true_layout = R.id.option_true_layout;
    public static final int option_true_text = R.id.option_true_text;
    public static final int optionsButton = R.id.optionsButton;
    public static final int presenterContainer = R.id.presenterContainer;
    /**
     * previewAddress through previewTopBar are 28 names, each read from R.id under the same name.
     * previewSelect and previewSelectBackground are two separate ids, as are selectAll and
     * selectAllBackground further down.
     */
    public static final int previewAddress = R.id.previewAddress;
    public static final int previewBack = R.id.previewBack;
    public static final int previewBackground = R.id.previewBackground;
    public static final int previewBottomBar = R.id.previewBottomBar;
    public static final int previewCrop = R.id.previewCrop;
    public static final int previewDate = R.id.previewDate;
    public static final int previewDelete = R.id.previewDelete;
    public static final int previewDetail = R.id.previewDetail;
    public static final int previewEdit = R.id.previewEdit;
    public static final int previewFavorite = R.id.previewFavorite;
    public static final int previewInfo = R.id.previewInfo;
    public static final int previewMenu = R.id.previewMenu;
    public static final int previewMore = R.id.previewMore;
    public static final int previewMove = R.id.previewMove;
    public static final int previewName = R.id.previewName;
    public static final int previewOptions = R.id.previewOptions;
    public static final int previewPager = R.id.previewPager;
    public static final int previewRestore = R.id.previewRestore;
    public static final int previewRotate = R.id.previewRotate;
    public static final int previewSelect = R.id.previewSelect;
    public static final int previewSelectBackground = R.id.previewSelectBackground;
    public static final int previewShare = R.id.previewShare;
    public static final int previewShortcut = R.id.previewShortcut;
    public static final int previewSlideTouch = R.id.previewSlideTouch;
    public static final int previewSlideUp = R.id.previewSlideUp;
    public static final int previewTime = R.id.previewTime;
    public static final int previewTimeDetail = R.id.previewTimeDetail;
    public static final int previewTopBar = R.id.previewTopBar;
    public static final int progressBar = R.id.progressBar;
    public static final int recyclerView = R.id.recyclerView;
    public static final int refreshLayout = R.id.refreshLayout;
    public static final int restore = R.id.restore;
    public static final int searchButton = R.id.searchButton;
    public static final int searchEdit = R.id.searchEdit;
    public static final int secondaryBar = R.id.secondaryBar;
    public static final int select = R.id.select;
    public static final int selectAll = R.id.selectAll;
    public static final int selectAllBackground = R.id.selectAllBackground;
    public static final int selectBack = R.id.selectBack;
    public static final int selectButton = R.id.selectButton;
    /**
     * selectCount and selectedCount differ by two letters and read different R.id fields. Swapping
     * one for the other still compiles but targets the other view.
     */
    public static final int selectCount = R.id.selectCount;
    public static final int selectDelete = R.id.selectDelete;
    public static final int selectMore = R.id.selectMore;
    public static final int selectOperate = R.id.selectOperate;
    public static final int selectShare = R.id.selectShare;
    public static final int selectToggle = R.id.selectToggle;
    public static final int selectedCount = R.id.selectedCount;
    public static final int selected_language_list = R.id.selected_language_list;
    public static final int selectionBar = R.id.selectionBar;
    public static final int share = R.id.share;
    public static final int shareButton = R.id.shareButton;
    public static final int sideBar = R.id.sideBar;
    public static final int slideUpLayout = R.id.slideUpLayout;
    public static final int slidingSelectLayout = R.id.slidingSelectLayout;
    /**
     * sortAscending, sortDescending and sortFirst to sortFourth each pair with a Check id of the
     * same stem. There is no sortFifth, while the snake_case sort_type set below runs to six.
     */
    public static final int sortAscending = R.id.sortAscending;
    public static final int sortAscendingCheck = R.id.sortAscendingCheck;
    public static final int sortDescending = R.id.sortDescending;
    public static final int sortDescendingCheck = R.id.sortDescendingCheck;
    public static final int sortFirst = R.id.sortFirst;
    public static final int sortFirstCheck = R.id.sortFirstCheck;
    public static final int sortFourth = R.id.sortFourth;
    public static final int sortFourthCheck = R.id.sortFourthCheck;
    public static final int sortSecond = R.id.sortSecond;
    public static final int sortSecondCheck = R.id.sortSecondCheck;
    public static final int sortThird = R.id.sortThird;
    public static final int sortThirdCheck = R.id.sortThirdCheck;
    /**
     * The snake_case sort ids are a set separate from the camelCase ones above. sort_ascending_
     * and sort_descending_ each have an icon and a layout id, and one sort_order_title sits with
     * them.
     */
    public static final int sort_ascending_icon = R.id.sort_ascending_icon;
    public static final int sort_ascending_layout = R.id.sort_ascending_layout;
    public static final int sort_descending_icon = R.id.sort_descending_icon;
    public static final int sort_descending_layout = R.id.sort_descending_layout;
    public static final int sort_order_title = R.id.sort_order_title;
    /**
     * sort_type1 to sort_type6 follow the same icon/layout pairing, twelve fields in all. None of
     * them has a title or Check id of its own.
     */
    public static final int sort_type1_icon = R.id.sort_type1_icon;
    public static final int sort_type1_layout = R.id.sort_type1_layout;
    public static final int sort_type2_icon = R.id.sort_type2_icon;
    public static final int sort_type2_layout = R.id.sort_type2_layout;
    public static final int sort_type3_icon = R.id.sort_type3_icon;
    public static final int sort_type3_layout = R.id.sort_type3_layout;
    public static final int sort_type4_icon = R.id.sort_type4_icon;
    public static final int sort_type4_layout = R.id.sort_type4_layout;
    public static final int sort_type5_icon = R.id.sort_type5_icon;
    public static final int sort_type5_layout = R.id.sort_type5_layout;
    public static final int sort_type6_icon = R.id.sort_type6_icon;
    public static final int sort_type6_layout = R.id.sort_type6_layout;
    public static final int statusBarSpace = R.id.statusBarSpace;
    /**
     * subtitle itself plus eight subtitle-prefixed names read their own R.id fields.
     * subtitleCancel and subtitleConfirm are kept apart from the dialog and language
     * cancel/confirm pairs.
     */
    public static final int subtitle = R.id.subtitle;
    public static final int subtitleCancel = R.id.subtitleCancel;
    public static final int subtitleConfirm = R.id.subtitleConfirm;
    public static final int subtitleItemCheck = R.id.subtitleItemCheck;
    public static final int subtitleItemName = R.id.subtitleItemName;
    public static final int subtitleLanguages = R.id.subtitleLanguages;
    public static final int subtitleLink = R.id.subtitleLink;
    public static final int subtitleList = R.id.subtitleList;
    public static final int subtitleName = R.id.subtitleName;
    public static final int tabStrip = R.id.tabStrip;
    public static final int targetButton = R.id.targetButton;
    public static final int thumb = R.id.thumb;
    public static final int timeText = R.id.timeText;
    /**
     * Timer ids come in icon/layout pairs for 30, 60, custom, end and off. Only the custom entry
     * adds a third id, timer_custom_input.
     */
    public static final int timer_30_icon = R.id.timer_30_icon;
    public static final int timer_30_layout = R.id.timer_30_layout;
    public static final int timer_60_icon = R.id.timer_60_icon;
    public static final int timer_60_layout = R.id.timer_60_layout;
    public static final int timer_custom_icon = R.id.timer_custom_icon;
    public static final int timer_custom_input = R.id.timer_custom_input;
    public static final int timer_custom_layout = R.id.timer_custom_layout;
    public static final int timer_end_icon = R.id.timer_end_icon;
    public static final int timer_end_layout = R.id.timer_end_layout;
    public static final int timer_off_icon = R.id.timer_off_icon;
    public static final int timer_off_layout = R.id.timer_off_layout;
    /**
     * title and titleFlipper share a prefix but read unrelated R.id names, as do viewFlipper and
     * viewPager below. Each field maps to its own id.
     */
    public static final int title = R.id.title;
    public static final int titleFlipper = R.id.titleFlipper;
    public static final int toolbarAction = R.id.toolbarAction;
    public static final int topBar = R.id.topBar;
    public static final int viewFlipper = R.id.viewFlipper;
    public static final int viewPager = R.id.viewPager;
}
