package app.codes;

public class CharTypes {
    /* --- Control Chars ---                            --- unicode(hex) --- */

    public static final int NUL = '\u0000';         // NUL                      000  null character
    public static final int BACKSPACE = '\b';       // BS                       008  backspace (character)
    public static final int TAB = '\t';             // HT                       009  character tabulation
    public static final int NEWLINE = '\n';         // LF                       00A  line feed (character)
    public static final int LINE_FEED = '\n';       // LF                       00A  line feed (character)
    public static final int VERTICAL_TAB = '\u000B';    // VT                   00B  line tabulation
    public static final int FORM_FEED = '\u000C';   // FF                       00C  form feed (character)
    public static final int CARRIAGE_RETURN = '\r'; // CR                       00D  carriage return (character)
    public static final int RETURN = '\r';          // CR                       00D  carriage return (character)
    public static final int NEXT_LINE = '\u0085';   // NEL                      085  next line (character)

    /* --- Whitespace Chars ---                             --- unicode(hex) --- */

    public static final int SPACE = ' ';                    // SPACE            020       space (blank)
    public static final int NO_BREAK_SPACE = '\u00A0';      // NO-BREAK SPACE   0A0       no-break space
    public static final int OGHAM_SPACE = '\u1680';         // OGHAM SPACE MARK 1680      Ogham space mark
    public static final int MEDIUM_MATH_SPACE = '\u205F';   // MEDIUM MT SPACE  205F      medium mathematical space
    public static final int NARROW_NO_BREAK_SPACE = '\u202F';   // NNB SPACE    202F      narrow no-break space
    public static final int EN_QUAD = '\u2000';             // EN QUAD          2000      en quad
    public static final int EM_QUAD = '\u2001';             // EM QUAD          2001      em quad
    public static final int EN_SPACE = '\u2002';            // EN SPACE         2002      en space (nut)
    public static final int EM_SPACE = '\u2003';            // EM SPACE         2003      em space (mutton)
    public static final int THREE_PER_EM_SPACE = '\u2004';  // THREE-PER-EM SPACE   2004  three-per-em space (thick space)
    public static final int FOUR_PER_EM_SPACE = '\u2005';   // FOUR-PER-EM SPACE    2005  four-per-em space (mid space)
    public static final int SIX_PER_EM_SPACE = '\u2006';    // SIX-PER-EM SPACE     2006  six-per-em space
    public static final int FIGURE_SPACE = '\u2007';        // FIGURE SPACE         2007  figure space
    public static final int PUNCTUATION_SPACE = '\u2008';   // PUNCTUATION SPACE    2008  punctuation space
    public static final int THIN_SPACE = '\u2009';          // THIN SPACE           2009  thin space
    public static final int HAIR_SPACE = '\u200A';          // HAIR SPACE           200A  hair space
    public static final int ZERO_WIDTH_SPACE = '\u200B';    // ZERO WIDTH SPACE     200B  zero width space (embedded)(invisible)
    public static final int LINE_SEPARATOR = '\u2028';      // LS*                  2028  line separator
    public static final int PARAGRAPH_SEPARATOR = '\u2029'; // PS*                  2029  paragraph separator
    public static final int IDEOGRAPHIC_SPACE = '\u3000';   // IDEOGRAPHIC SPACE    3000  ideographic space
    public static final int BYTE_ORDER_MARK = '\uFEFF';     // BYTE ORDER MARK      FEFF  zero width no-break space

    /* --- Punctuation Chars ---                        --- unicode(hex) --- */

    public static final int DOLLAR = '$';                   // DOLLAR SIGN          24  $
    public static final int PERCENT = '%';                  // PERCENT SIGN         25  %
    public static final int AMPERSAND = '&';                // AMPERSAND            26  &
    public static final int APOSTROPHE = '\'';              // APOSTROPHE           27  '
    public static final int OPEN_PAREN = '(';               // LEFT PARENTHESIS     28  (
    public static final int CLOSE_PAREN = ')';              // RIGHT PARENTHESIS    29  )
    public static final int ASTERISK = '*';                 // ASTERISK             2A  *
    public static final int PLUS = '+';                     // PLUS SIGN            2B  +
    public static final int COMMA = ',';                    // COMMA                2C  ,
    public static final int HYPHEN = '-';                   // HYPHEN-MINUS         2D  -
    public static final int PERIOD = '.';                   // FULL STOP            2E  .
    public static final int SLASH = '/';                    // SOLIDUS              2F  /
    public static final int COLON = ':';                    // COLON                3A  :
    public static final int SEMICOLON = ';';                // SEMICOLON            3B  ;
    public static final int LESS_THAN = '<';                // LESS-THAN SIGN       3C  <
    public static final int EQUALS = '=';                   // EQUALS SIGN          3D  =
    public static final int GREATER_THAN = '>';             // GREATER-THAN SIGN    3E  >
    public static final int QUESTION_MARK = '?';            // QUESTION MARK        3F  ?
    public static final int AT_SIGN = '@';                  // COMMERCIAL AT        40  @
    public static final int OPEN_BRACKET = '[';             // LEFT SQ BRACKET      5B  [
    public static final int BACKSLASH = '\\';               // REVERSE SOLIDUS      5C  \
    public static final int CLOSE_BRACKET = ']';            // RIGHT SQ BRACKET     5D  ]
    public static final int CARET = '^';                    // CIRCUMFLEX ACCENT    5E  ^
    public static final int GRAVE_ACCENT = '`';             // GRAVE ACCENT         60  `
    public static final int OPEN_BRACE = '{';               // LEFT CURLY BRACKET   7B  {
    public static final int VERTICAL_BAR = '|';             // VERTICAL LINE        7C  |
    public static final int CLOSE_BRACE = '}';              // RIGHT CURLY BRACKET  7D  }
    public static final int TILDE = '~';                    // TILDE                7E  ~

    /* --- Other Chars ---                              --- unicode(hex) --- */

    public static final int EXCLAMATION = '!';              // EXCLAMATION MARK 21   !
    public static final int DOUBLE_QUOTE = '\"';            // QUOTATION MARK   22   "
    public static final int HASH = '#';                     // NUMBER SIGN      23   #
    public static final int DEL = '\u007F';                 // DELETE (DEL)     7F

    public static final int DIGIT_ZERO = '0';
    public static final int DIGIT_ONE = '1';
    public static final int DIGIT_TWO = '2';
    public static final int DIGIT_THREE = '3';
    public static final int DIGIT_FOUR = '4';
    public static final int DIGIT_FIVE = '5';
    public static final int DIGIT_SIX = '6';
    public static final int DIGIT_SEVEN = '7';
    public static final int DIGIT_EIGHT = '8';
    public static final int DIGIT_NINE = '9';

    public static final int UPPER_A = 'A';
    public static final int UPPER_B = 'B';
    public static final int UPPER_C = 'C';
    public static final int UPPER_D = 'D';
    public static final int UPPER_E = 'E';
    public static final int UPPER_F = 'F';
    public static final int UPPER_G = 'G';
    public static final int UPPER_H = 'H';
    public static final int UPPER_I = 'I';
    public static final int UPPER_J = 'J';
    public static final int UPPER_K = 'K';
    public static final int UPPER_L = 'L';
    public static final int UPPER_M = 'M';
    public static final int UPPER_N = 'N';
    public static final int UPPER_O = 'O';
    public static final int UPPER_P = 'P';
    public static final int UPPER_Q = 'Q';
    public static final int UPPER_R = 'R';
    public static final int UPPER_S = 'S';
    public static final int UPPER_T = 'T';
    public static final int UPPER_U = 'U';
    public static final int UPPER_V = 'V';
    public static final int UPPER_W = 'W';
    public static final int UPPER_X = 'X';
    public static final int UPPER_Y = 'Y';
    public static final int UPPER_Z = 'Z';

    public static final int LOWER_A = 'a';
    public static final int LOWER_B = 'b';
    public static final int LOWER_C = 'c';
    public static final int LOWER_D = 'd';
    public static final int LOWER_E = 'e';
    public static final int LOWER_F = 'f';
    public static final int LOWER_G = 'g';
    public static final int LOWER_H = 'h';
    public static final int LOWER_I = 'i';
    public static final int LOWER_J = 'j';
    public static final int LOWER_K = 'k';
    public static final int LOWER_L = 'l';
    public static final int LOWER_M = 'm';
    public static final int LOWER_N = 'n';
    public static final int LOWER_O = 'o';
    public static final int LOWER_P = 'p';
    public static final int LOWER_Q = 'q';
    public static final int LOWER_R = 'r';
    public static final int LOWER_S = 's';
    public static final int LOWER_T = 't';
    public static final int LOWER_U = 'u';
    public static final int LOWER_V = 'v';
    public static final int LOWER_W = 'w';
    public static final int LOWER_X = 'x';
    public static final int LOWER_Y = 'y';
    public static final int LOWER_Z = 'z';

    public static boolean isDigit(int c) {
        return (c >= DIGIT_ZERO && c <= DIGIT_NINE);
    }

    public static boolean isUpperLetter(int c) {
        return (c >= UPPER_A && c <= UPPER_Z);
    }

    public static boolean isLowerLetter(int c) {
        return (c >= LOWER_A && c <= LOWER_Z);
    }
}
