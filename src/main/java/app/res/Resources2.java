/*
 * Holds a table of named int values, grouped in the nested Dimens class, with no methods or logic.
 * Each field is public, static and not final, so any code can read it as Resources2.Dimens.name
 * and can also overwrite it at run time, and later readers then see the new value. Values rise by
 * exactly one from field to field, in the order the names sort as strings. They form two runs:
 * 2131166501 to 2131166531 for the sp_ names and 2131166542 to 2131166926 for the sw_dp_ names, so
 * all 416 values are distinct. A value added or changed here must stay outside both runs to keep
 * every value distinct.
 */
package app.res;

/**
 * Declared final, so it cannot be subclassed. Reading a Dimens field does not initialize this
 * outer class, because Java initializes only the class that declares the static field being
 * accessed.
 */
public final class Resources2 {

    /**
     * Static nested, so its fields are reached without any instance of Resources2. Java runs all
     * the initializers below, in source order, the first time a field here is read or written.
     * None of the fields is final, so none is a compile-time constant, and each read fetches the
     * value currently stored rather than one fixed into the caller when it was compiled.
     */
    public static final class Dimens {
        /**
         * First of the sp_ run and the lowest value in the class. Because the field is not final,
         * it cannot serve as a case label in a switch statement; callers must compare it with
         * if/else or look it up in a map.
         */
        public static int sp_10 = 2131166501;
        public static int sp_11 = 2131166502;
        public static int sp_12 = 2131166503;
        public static int sp_13 = 2131166504;
        public static int sp_14 = 2131166505;
        public static int sp_15 = 2131166506;
        public static int sp_16 = 2131166507;
        public static int sp_17 = 2131166508;
        public static int sp_18 = 2131166509;
        /**
         * sp_19 holds 2131166510 and sp_20 holds 2131166511. The digits after sp_ play no part in
         * the value, which is just one more than the entry above it.
         */
        public static int sp_19 = 2131166510;
        public static int sp_20 = 2131166511;
        public static int sp_21 = 2131166512;
        public static int sp_22 = 2131166513;
        public static int sp_23 = 2131166514;
        public static int sp_24 = 2131166515;
        public static int sp_25 = 2131166516;
        /**
         * Suffixes skip from 25 to 28, yet the values do not skip: sp_25 is 2131166516 and sp_28
         * is 2131166517. Only the position of an entry in the list sets its value, not its suffix.
         */
        public static int sp_28 = 2131166517;
        public static int sp_30 = 2131166518;
        public static int sp_32 = 2131166519;
        public static int sp_34 = 2131166520;
        public static int sp_36 = 2131166521;
        public static int sp_38 = 2131166522;
        /**
         * sp_4 comes after sp_38 because the names are ordered as strings, and "4" sorts after
         * "38" since '4' is greater than '3'. Its value 2131166523 follows sp_38's 2131166522, so
         * sorting these fields by value gives string order, not numeric suffix order.
         */
        public static int sp_4 = 2131166523;
        public static int sp_40 = 2131166524;
        public static int sp_42 = 2131166525;
        public static int sp_48 = 2131166526;
        /**
         * Same string-order rule: sp_5 follows sp_48 (2131166526) with 2131166527.
         */
        public static int sp_5 = 2131166527;
        public static int sp_6 = 2131166528;
        public static int sp_7 = 2131166529;
        public static int sp_8 = 2131166530;
        /**
         * Last sp_ entry. 2131166531 closes the run of 31 values that starts at 2131166501
         * (2131166531 - 2131166501 + 1 = 31).
         */
        public static int sp_9 = 2131166531;
        /**
         * The sw_dp_ run starts at 2131166542, eleven above sp_9's 2131166531, so the values
         * 2131166532 through 2131166541 belong to no field in this class. Code that derives one
         * field's value from another by adding an offset must not cross between the two runs.
         */
        public static int sw_dp_0_1 = 2131166542;
        /**
         * An underscore inside the suffix, as in 0_1 and 0_5, is simply part of the name. The
         * entries still sort as strings, with "0_1" before "0_5" and "0_5" before "1".
         */
        public static int sw_dp_0_5 = 2131166543;
        public static int sw_dp_1 = 2131166544;
        /**
         * sw_dp_10 directly follows sw_dp_1 (2131166544, then 2131166545) because "1" is a prefix
         * of "10", and a prefix sorts ahead of any longer string it begins.
         */
        public static int sw_dp_10 = 2131166545;
        /**
         * sw_dp_100 follows sw_dp_10 because "10" is a prefix of "100". The names 100 to 199
         * spread over 2131166546 to 2131166654, with sw_dp_11 to sw_dp_19 interleaved wherever
         * each string fits.
         */
        public static int sw_dp_100 = 2131166546;
        public static int sw_dp_101 = 2131166547;
        public static int sw_dp_102 = 2131166548;
        public static int sw_dp_103 = 2131166549;
        public static int sw_dp_104 = 2131166550;
        public static int sw_dp_105 = 2131166551;
        public static int sw_dp_106 = 2131166552;
        public static int sw_dp_107 = 2131166553;
        public static int sw_dp_108 = 2131166554;
        public static int sw_dp_109 = 2131166555;
        /**
         * sw_dp_11 lands after sw_dp_109, not after sw_dp_10. Comparing "109" with "11" is decided
         * at the second character, where '0' is less than '1'. The result is 2131166556, eleven
         * above sw_dp_10's 2131166545.
         */
        public static int sw_dp_11 = 2131166556;
        public static int sw_dp_110 = 2131166557;
        public static int sw_dp_111 = 2131166558;
        public static int sw_dp_112 = 2131166559;
        public static int sw_dp_113 = 2131166560;
        public static int sw_dp_114 = 2131166561;
        public static int sw_dp_115 = 2131166562;
        public static int sw_dp_116 = 2131166563;
        public static int sw_dp_117 = 2131166564;
        public static int sw_dp_118 = 2131166565;
        public static int sw_dp_119 = 2131166566;
        public static int sw_dp_12 = 2131166567;
        public static int sw_dp_120 = 2131166568;
        public static int sw_dp_121 = 2131166569;
        public static int sw_dp_122 = 2131166570;
        public static int sw_dp_123 = 2131166571;
        public static int sw_dp_124 = 2131166572;
        public static int sw_dp_125 = 2131166573;
        public static int sw_dp_126 = 2131166574;
        public static int sw_dp_127 = 2131166575;
        public static int sw_dp_128 = 2131166576;
        public static int sw_dp_129 = 2131166577;
        public static int sw_dp_13 = 2131166578;
        public static int sw_dp_130 = 2131166579;
        public static int sw_dp_131 = 2131166580;
        public static int sw_dp_132 = 2131166581;
        public static int sw_dp_133 = 2131166582;
        public static int sw_dp_134 = 2131166583;
        public static int sw_dp_135 = 2131166584;
        public static int sw_dp_136 = 2131166585;
        public static int sw_dp_137 = 2131166586;
        public static int sw_dp_138 = 2131166587;
        public static int sw_dp_139 = 2131166588;
        public static int sw_dp_14 = 2131166589;
        public static int sw_dp_140 = 2131166590;
        public static int sw_dp_141 = 2131166591;
        public static int sw_dp_142 = 2131166592;
        public static int sw_dp_143 = 2131166593;
        public static int sw_dp_144 = 2131166594;
        public static int sw_dp_145 = 2131166595;
        public static int sw_dp_146 = 2131166596;
        public static int sw_dp_147 = 2131166597;
        public static int sw_dp_148 = 2131166598;
        public static int sw_dp_149 = 2131166599;
        public static int sw_dp_15 = 2131166600;
        public static int sw_dp_150 = 2131166601;
        public static int sw_dp_151 = 2131166602;
        public static int sw_dp_152 = 2131166603;
        public static int sw_dp_153 = 2131166604;
        public static int sw_dp_154 = 2131166605;
        public static int sw_dp_155 = 2131166606;
        public static int sw_dp_156 = 2131166607;
        public static int sw_dp_157 = 2131166608;
        public static int sw_dp_158 = 2131166609;
        public static int sw_dp_159 = 2131166610;
        public static int sw_dp_16 = 2131166611;
        public static int sw_dp_160 = 2131166612;
        public static int sw_dp_161 = 2131166613;
        public static int sw_dp_162 = 2131166614;
        public static int sw_dp_163 = 2131166615;
        public static int sw_dp_164 = 2131166616;
        public static int sw_dp_165 = 2131166617;
        public static int sw_dp_166 = 2131166618;
        public static int sw_dp_167 = 2131166619;
        public static int sw_dp_168 = 2131166620;
        public static int sw_dp_169 = 2131166621;
        public static int sw_dp_17 = 2131166622;
        public static int sw_dp_170 = 2131166623;
        public static int sw_dp_171 = 2131166624;
        public static int sw_dp_172 = 2131166625;
        public static int sw_dp_173 = 2131166626;
        public static int sw_dp_174 = 2131166627;
        public static int sw_dp_175 = 2131166628;
        public static int sw_dp_176 = 2131166629;
        public static int sw_dp_177 = 2131166630;
        public static int sw_dp_178 = 2131166631;
        public static int sw_dp_179 = 2131166632;
        public static int sw_dp_18 = 2131166633;
        public static int sw_dp_180 = 2131166634;
        public static int sw_dp_181 = 2131166635;
        public static int sw_dp_182 = 2131166636;
        public static int sw_dp_183 = 2131166637;
        public static int sw_dp_184 = 2131166638;
        public static int sw_dp_185 = 2131166639;
        public static int sw_dp_186 = 2131166640;
        public static int sw_dp_187 = 2131166641;
        public static int sw_dp_188 = 2131166642;
        public static int sw_dp_189 = 2131166643;
        public static int sw_dp_19 = 2131166644;
        public static int sw_dp_190 = 2131166645;
        public static int sw_dp_191 = 2131166646;
        public static int sw_dp_192 = 2131166647;
        public static int sw_dp_193 = 2131166648;
        public static int sw_dp_194 = 2131166649;
        public static int sw_dp_195 = 2131166650;
        public static int sw_dp_196 = 2131166651;
        public static int sw_dp_197 = 2131166652;
        public static int sw_dp_198 = 2131166653;
        public static int sw_dp_199 = 2131166654;
        /**
         * sw_dp_1_5 follows sw_dp_199 (2131166654) with 2131166655 because the underscore
         * character sorts after every digit. Any name continuing "1_" therefore comes after every
         * name continuing "1" plus a digit.
         */
        public static int sw_dp_1_5 = 2131166655;
        /**
         * All names beginning "sw_dp_1" occupy 2131166544 through 2131166655, which is 112 values:
         * 1, ten two-digit names, a hundred three-digit names and 1_5. sw_dp_2 starts the "2"
         * group right after.
         */
        public static int sw_dp_2 = 2131166656;
        public static int sw_dp_20 = 2131166657;
        public static int sw_dp_200 = 2131166658;
        public static int sw_dp_201 = 2131166659;
        public static int sw_dp_202 = 2131166660;
        public static int sw_dp_203 = 2131166661;
        public static int sw_dp_204 = 2131166662;
        public static int sw_dp_205 = 2131166663;
        public static int sw_dp_206 = 2131166664;
        public static int sw_dp_207 = 2131166665;
        public static int sw_dp_208 = 2131166666;
        public static int sw_dp_209 = 2131166667;
        public static int sw_dp_21 = 2131166668;
        public static int sw_dp_210 = 2131166669;
        public static int sw_dp_211 = 2131166670;
        public static int sw_dp_212 = 2131166671;
        public static int sw_dp_213 = 2131166672;
        public static int sw_dp_214 = 2131166673;
        public static int sw_dp_215 = 2131166674;
        public static int sw_dp_216 = 2131166675;
        public static int sw_dp_217 = 2131166676;
        public static int sw_dp_218 = 2131166677;
        public static int sw_dp_219 = 2131166678;
        public static int sw_dp_22 = 2131166679;
        public static int sw_dp_220 = 2131166680;
        public static int sw_dp_221 = 2131166681;
        public static int sw_dp_222 = 2131166682;
        public static int sw_dp_223 = 2131166683;
        public static int sw_dp_224 = 2131166684;
        public static int sw_dp_225 = 2131166685;
        public static int sw_dp_226 = 2131166686;
        public static int sw_dp_227 = 2131166687;
        public static int sw_dp_228 = 2131166688;
        public static int sw_dp_229 = 2131166689;
        public static int sw_dp_23 = 2131166690;
        public static int sw_dp_230 = 2131166691;
        public static int sw_dp_231 = 2131166692;
        public static int sw_dp_232 = 2131166693;
        public static int sw_dp_233 = 2131166694;
        public static int sw_dp_234 = 2131166695;
        public static int sw_dp_235 = 2131166696;
        public static int sw_dp_236 = 2131166697;
        public static int sw_dp_237 = 2131166698;
        public static int sw_dp_238 = 2131166699;
        public static int sw_dp_239 = 2131166700;
        public static int sw_dp_24 = 2131166701;
        public static int sw_dp_240 = 2131166702;
        public static int sw_dp_241 = 2131166703;
        public static int sw_dp_242 = 2131166704;
        public static int sw_dp_243 = 2131166705;
        public static int sw_dp_244 = 2131166706;
        public static int sw_dp_245 = 2131166707;
        public static int sw_dp_246 = 2131166708;
        public static int sw_dp_247 = 2131166709;
        public static int sw_dp_248 = 2131166710;
        public static int sw_dp_249 = 2131166711;
        public static int sw_dp_25 = 2131166712;
        public static int sw_dp_250 = 2131166713;
        public static int sw_dp_251 = 2131166714;
        public static int sw_dp_252 = 2131166715;
        public static int sw_dp_253 = 2131166716;
        public static int sw_dp_254 = 2131166717;
        public static int sw_dp_255 = 2131166718;
        public static int sw_dp_256 = 2131166719;
        public static int sw_dp_257 = 2131166720;
        public static int sw_dp_258 = 2131166721;
        public static int sw_dp_259 = 2131166722;
        public static int sw_dp_26 = 2131166723;
        public static int sw_dp_260 = 2131166724;
        public static int sw_dp_261 = 2131166725;
        public static int sw_dp_262 = 2131166726;
        public static int sw_dp_263 = 2131166727;
        public static int sw_dp_264 = 2131166728;
        public static int sw_dp_265 = 2131166729;
        public static int sw_dp_266 = 2131166730;
        public static int sw_dp_267 = 2131166731;
        public static int sw_dp_268 = 2131166732;
        public static int sw_dp_269 = 2131166733;
        public static int sw_dp_27 = 2131166734;
        public static int sw_dp_270 = 2131166735;
        public static int sw_dp_271 = 2131166736;
        public static int sw_dp_272 = 2131166737;
        public static int sw_dp_273 = 2131166738;
        public static int sw_dp_274 = 2131166739;
        public static int sw_dp_275 = 2131166740;
        public static int sw_dp_276 = 2131166741;
        public static int sw_dp_277 = 2131166742;
        public static int sw_dp_278 = 2131166743;
        public static int sw_dp_279 = 2131166744;
        public static int sw_dp_28 = 2131166745;
        public static int sw_dp_280 = 2131166746;
        public static int sw_dp_281 = 2131166747;
        public static int sw_dp_282 = 2131166748;
        public static int sw_dp_283 = 2131166749;
        public static int sw_dp_284 = 2131166750;
        public static int sw_dp_285 = 2131166751;
        public static int sw_dp_286 = 2131166752;
        public static int sw_dp_287 = 2131166753;
        public static int sw_dp_288 = 2131166754;
        public static int sw_dp_289 = 2131166755;
        public static int sw_dp_29 = 2131166756;
        public static int sw_dp_290 = 2131166757;
        public static int sw_dp_291 = 2131166758;
        public static int sw_dp_292 = 2131166759;
        public static int sw_dp_293 = 2131166760;
        public static int sw_dp_294 = 2131166761;
        public static int sw_dp_295 = 2131166762;
        public static int sw_dp_296 = 2131166763;
        public static int sw_dp_297 = 2131166764;
        public static int sw_dp_298 = 2131166765;
        public static int sw_dp_299 = 2131166766;
        /**
         * sw_dp_2_5 closes the "2" group at 2131166767, after sw_dp_299, by the same
         * underscore-after-digits rule as sw_dp_1_5.
         */
        public static int sw_dp_2_5 = 2131166767;
        public static int sw_dp_3 = 2131166768;
        public static int sw_dp_30 = 2131166769;
        public static int sw_dp_300 = 2131166770;
        public static int sw_dp_301 = 2131166771;
        public static int sw_dp_302 = 2131166772;
        public static int sw_dp_303 = 2131166773;
        public static int sw_dp_304 = 2131166774;
        public static int sw_dp_305 = 2131166775;
        public static int sw_dp_306 = 2131166776;
        public static int sw_dp_307 = 2131166777;
        public static int sw_dp_308 = 2131166778;
        public static int sw_dp_309 = 2131166779;
        public static int sw_dp_31 = 2131166780;
        public static int sw_dp_310 = 2131166781;
        public static int sw_dp_311 = 2131166782;
        public static int sw_dp_312 = 2131166783;
        public static int sw_dp_313 = 2131166784;
        public static int sw_dp_314 = 2131166785;
        public static int sw_dp_315 = 2131166786;
        public static int sw_dp_316 = 2131166787;
        public static int sw_dp_317 = 2131166788;
        public static int sw_dp_318 = 2131166789;
        public static int sw_dp_319 = 2131166790;
        public static int sw_dp_32 = 2131166791;
        public static int sw_dp_320 = 2131166792;
        public static int sw_dp_321 = 2131166793;
        public static int sw_dp_322 = 2131166794;
        public static int sw_dp_323 = 2131166795;
        public static int sw_dp_324 = 2131166796;
        public static int sw_dp_325 = 2131166797;
        public static int sw_dp_326 = 2131166798;
        public static int sw_dp_327 = 2131166799;
        public static int sw_dp_328 = 2131166800;
        public static int sw_dp_329 = 2131166801;
        public static int sw_dp_33 = 2131166802;
        public static int sw_dp_330 = 2131166803;
        public static int sw_dp_331 = 2131166804;
        public static int sw_dp_332 = 2131166805;
        public static int sw_dp_333 = 2131166806;
        public static int sw_dp_334 = 2131166807;
        public static int sw_dp_335 = 2131166808;
        public static int sw_dp_336 = 2131166809;
        public static int sw_dp_337 = 2131166810;
        public static int sw_dp_338 = 2131166811;
        public static int sw_dp_339 = 2131166812;
        public static int sw_dp_34 = 2131166813;
        public static int sw_dp_340 = 2131166814;
        public static int sw_dp_341 = 2131166815;
        public static int sw_dp_342 = 2131166816;
        public static int sw_dp_343 = 2131166817;
        public static int sw_dp_344 = 2131166818;
        public static int sw_dp_345 = 2131166819;
        public static int sw_dp_346 = 2131166820;
        public static int sw_dp_347 = 2131166821;
        public static int sw_dp_348 = 2131166822;
        public static int sw_dp_349 = 2131166823;
        public static int sw_dp_35 = 2131166824;
        public static int sw_dp_350 = 2131166825;
        public static int sw_dp_351 = 2131166826;
        public static int sw_dp_352 = 2131166827;
        public static int sw_dp_353 = 2131166828;
        public static int sw_dp_354 = 2131166829;
        public static int sw_dp_355 = 2131166830;
        public static int sw_dp_356 = 2131166831;
        public static int sw_dp_357 = 2131166832;
        public static int sw_dp_358 = 2131166833;
        public static int sw_dp_359 = 2131166834;
        public static int sw_dp_36 = 2131166835;
        public static int sw_dp_360 = 2131166836;
        /**
         * From here the three-digit suffixes no longer step by one: sw_dp_360 is followed by
         * sw_dp_365 and then sw_dp_37. The values stay consecutive all the same, at 2131166836,
         * 2131166837 and 2131166838.
         */
        public static int sw_dp_365 = 2131166837;
        public static int sw_dp_37 = 2131166838;
        public static int sw_dp_370 = 2131166839;
        public static int sw_dp_38 = 2131166840;
        public static int sw_dp_39 = 2131166841;
        /**
         * sw_dp_3_5 follows sw_dp_39 directly, since no name in this class starts with "sw_dp_39"
         * and has more characters after it. Its value 2131166842 is one above sw_dp_39's.
         */
        public static int sw_dp_3_5 = 2131166842;
        public static int sw_dp_4 = 2131166843;
        public static int sw_dp_40 = 2131166844;
        /**
         * Suffixes above 370 appear only as 400, 410, 422, 472, 500, 600, 640 and 720. Each is
         * placed by string order among the two-digit names, so sw_dp_400 sits between sw_dp_40 and
         * sw_dp_41 at 2131166845.
         */
        public static int sw_dp_400 = 2131166845;
        public static int sw_dp_41 = 2131166846;
        public static int sw_dp_410 = 2131166847;
        public static int sw_dp_42 = 2131166848;
        public static int sw_dp_422 = 2131166849;
        public static int sw_dp_43 = 2131166850;
        public static int sw_dp_44 = 2131166851;
        public static int sw_dp_45 = 2131166852;
        public static int sw_dp_46 = 2131166853;
        public static int sw_dp_47 = 2131166854;
        public static int sw_dp_472 = 2131166855;
        public static int sw_dp_48 = 2131166856;
        public static int sw_dp_49 = 2131166857;
        /**
         * Same rule again: sw_dp_4_5 follows sw_dp_49 and precedes sw_dp_5.
         */
        public static int sw_dp_4_5 = 2131166858;
        public static int sw_dp_5 = 2131166859;
        public static int sw_dp_50 = 2131166860;
        public static int sw_dp_500 = 2131166861;
        public static int sw_dp_51 = 2131166862;
        public static int sw_dp_52 = 2131166863;
        public static int sw_dp_53 = 2131166864;
        public static int sw_dp_54 = 2131166865;
        public static int sw_dp_55 = 2131166866;
        public static int sw_dp_56 = 2131166867;
        public static int sw_dp_57 = 2131166868;
        public static int sw_dp_58 = 2131166869;
        public static int sw_dp_59 = 2131166870;
        public static int sw_dp_6 = 2131166871;
        public static int sw_dp_60 = 2131166872;
        public static int sw_dp_600 = 2131166873;
        public static int sw_dp_61 = 2131166874;
        public static int sw_dp_62 = 2131166875;
        public static int sw_dp_63 = 2131166876;
        public static int sw_dp_64 = 2131166877;
        public static int sw_dp_640 = 2131166878;
        public static int sw_dp_65 = 2131166879;
        public static int sw_dp_66 = 2131166880;
        public static int sw_dp_67 = 2131166881;
        public static int sw_dp_68 = 2131166882;
        public static int sw_dp_69 = 2131166883;
        public static int sw_dp_7 = 2131166884;
        public static int sw_dp_70 = 2131166885;
        public static int sw_dp_71 = 2131166886;
        public static int sw_dp_72 = 2131166887;
        public static int sw_dp_720 = 2131166888;
        public static int sw_dp_73 = 2131166889;
        public static int sw_dp_74 = 2131166890;
        public static int sw_dp_75 = 2131166891;
        public static int sw_dp_76 = 2131166892;
        public static int sw_dp_77 = 2131166893;
        public static int sw_dp_78 = 2131166894;
        public static int sw_dp_79 = 2131166895;
        public static int sw_dp_8 = 2131166896;
        public static int sw_dp_80 = 2131166897;
        public static int sw_dp_81 = 2131166898;
        public static int sw_dp_82 = 2131166899;
        public static int sw_dp_83 = 2131166900;
        public static int sw_dp_84 = 2131166901;
        public static int sw_dp_85 = 2131166902;
        public static int sw_dp_86 = 2131166903;
        public static int sw_dp_87 = 2131166904;
        public static int sw_dp_88 = 2131166905;
        public static int sw_dp_89 = 2131166906;
        public static int sw_dp_9 = 2131166907;
        public static int sw_dp_90 = 2131166908;
        public static int sw_dp_91 = 2131166909;
        public static int sw_dp_92 = 2131166910;
        public static int sw_dp_93 = 2131166911;
        public static int sw_dp_94 = 2131166912;
        public static int sw_dp_95 = 2131166913;
        public static int sw_dp_96 = 2131166914;
        public static int sw_dp_97 = 2131166915;
        public static int sw_dp_98 = 2131166916;
        /**
         * sw_dp_99, at 2131166917, ends the names made only of digits and underscores. Every name
         * after it has the letter m after the second underscore, and m sorts after all digits.
         */
        public static int sw_dp_99 = 2131166917;
        /**
         * The m_ entries also sort among themselves as strings (m_1, m_10, m_12, m_2, m_20, m_30,
         * m_5, m_60, m_8) and take 2131166918 through 2131166926.
         */
        public static int sw_dp_m_1 = 2131166918;
        public static int sw_dp_m_10 = 2131166919;
        public static int sw_dp_m_12 = 2131166920;
        public static int sw_dp_m_2 = 2131166921;
        public static int sw_dp_m_20 = 2131166922;
        public static int sw_dp_m_30 = 2131166923;
        public static int sw_dp_m_5 = 2131166924;
        public static int sw_dp_m_60 = 2131166925;
        /**
         * Last field and highest value. The sw_dp_ run holds 385 entries (2131166926 - 2131166542
         * + 1). The largest value is below Integer.MAX_VALUE, 2147483647, so every value is a
         * positive int.
         */
        public static int sw_dp_m_8 = 2131166926;
    }
}
