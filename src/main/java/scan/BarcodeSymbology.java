/*
 * Maps numeric symbology IDs to display names by handing them to one of two backend name
 * resolvers, picked from the configured scanner type when an instance is built. The numeric and
 * string constants give callers fixed IDs and names. getSymbologyName passes the ID straight
 * through, so only the chosen resolver decides which name an ID maps to. The resolver is held in a
 * static field shared by all instances.
 */
package scan;

import com.rscja.deviceapi.interfaces.IBarcodeSymbolUtility;

import config.SdkConfig;

public class BarcodeSymbology {
	/**
	 * Numeric IDs passed to getSymbologyName; the sequence runs 0 to 61 but skips 8, and the
	 * mapping from each ID to a name lives in the resolver, not here.
	 */
	public static final int	SYMBOLOGY_ID_0=0;
	public static final int	SYMBOLOGY_ID_1=1;
	public static final int	SYMBOLOGY_ID_2=2;
	public static final int	SYMBOLOGY_ID_3=3;
	public static final int	SYMBOLOGY_ID_4=4;
	public static final int	SYMBOLOGY_ID_5=5;
	public static final int	SYMBOLOGY_ID_6=6;
	public static final int	SYMBOLOGY_ID_7=7;
	public static final int	SYMBOLOGY_ID_9=9;
	public static final int	SYMBOLOGY_ID_10=10;
	public static final int	SYMBOLOGY_ID_11=11;
	public static final int	SYMBOLOGY_ID_12=12;
	public static final int	SYMBOLOGY_ID_13=13;
	public static final int	SYMBOLOGY_ID_14=14;
	public static final int	SYMBOLOGY_ID_15=15;
	public static final int	SYMBOLOGY_ID_16=16;
	public static final int	SYMBOLOGY_ID_17=17;
	public static final int	SYMBOLOGY_ID_18=18;
	public static final int	SYMBOLOGY_ID_19=19;
	public static final int	SYMBOLOGY_ID_20=20;
	public static final int	SYMBOLOGY_ID_21=21;
	public static final int	SYMBOLOGY_ID_22=22;
	public static final int	SYMBOLOGY_ID_23=23;
	public static final int	SYMBOLOGY_ID_24=24;
	public static final int	SYMBOLOGY_ID_25=25;
	public static final int	SYMBOLOGY_ID_26=26;
	public static final int	SYMBOLOGY_ID_27=27;
	public static final int	SYMBOLOGY_ID_28=28;
	public static final int	SYMBOLOGY_ID_29=29;
	public static final int	SYMBOLOGY_ID_30=30;
	public static final int	SYMBOLOGY_ID_31=31;
	public static final int	SYMBOLOGY_ID_32=32;
	public static final int	SYMBOLOGY_ID_33=33;
	public static final int	SYMBOLOGY_ID_34=34;
	public static final int	SYMBOLOGY_ID_35=35;
	public static final int	SYMBOLOGY_ID_36=36;
	public static final int	SYMBOLOGY_ID_37=37;
	public static final int	SYMBOLOGY_ID_38=38;
	public static final int	SYMBOLOGY_ID_39=39;
	public static final int	SYMBOLOGY_ID_40=40;
	public static final int	SYMBOLOGY_ID_41=41;
	public static final int	SYMBOLOGY_ID_42=42;
	public static final int	SYMBOLOGY_ID_43=43;
	public static final int	SYMBOLOGY_ID_44=44;
	public static final int	SYMBOLOGY_ID_45=45;
	public static final int	SYMBOLOGY_ID_46=46;
	public static final int	SYMBOLOGY_ID_47=47;
	public static final int	SYMBOLOGY_ID_48=48;
	public static final int	SYMBOLOGY_ID_49=49;
	public static final int	SYMBOLOGY_ID_50=50;
	public static final int	SYMBOLOGY_ID_51=51;
	public static final int	SYMBOLOGY_ID_52=52;
	public static final int	SYMBOLOGY_ID_53=53;
	public static final int	SYMBOLOGY_ID_54=54;
	public static final int	SYMBOLOGY_ID_55=55;
	public static final int	SYMBOLOGY_ID_56=56;
	public static final int	SYMBOLOGY_ID_57=57;
	public static final int	SYMBOLOGY_ID_58=58;
	public static final int	SYMBOLOGY_ID_59=59;
	public static final int	SYMBOLOGY_ID_60=60;
	public static final int	SYMBOLOGY_ID_61=61;

	/**
	 * Stands apart from the 0 to 61 run; only the resolver that receives it gives it a name.
	 */
	public static final int SYMBOLOGY_ID_10001 = 10001;

	/**
	 * Name strings. Most match their constant's suffix, but some differ: SYMBOLOGY_UPCE1 holds
	 * "UPC_E1", SYMBOLOGY_USPOSTAL holds "USPS4CB", and the three GS1 DataBar names use mixed
	 * case. Compare against the constant rather than rebuilding the string from its name.
	 */
	public static final String SYMBOLOGY_UPCA = "UPCA";
	public static final String SYMBOLOGY_UPCE0 = "UPCE0";
	public static final String SYMBOLOGY_UPC_D = "UPC_D";
	public static final String SYMBOLOGY_UPCE1 = "UPC_E1";
	public static final String SYMBOLOGY_EAN8 = "EAN8";
	public static final String SYMBOLOGY_EAN13 = "EAN13";
	public static final String SYMBOLOGY_CODE39 = "CODE39";
	public static final String SYMBOLOGY_ISSN = "ISSN";
	public static final String SYMBOLOGY_TRIOPTIC = "TRIOPTIC";
	public static final String SYMBOLOGY_BOOKLAND = "BOOKLAND";
	public static final String SYMBOLOGY_CODABAR = "CODABAR";
	public static final String SYMBOLOGY_COUPON_CODE = "COUPON_CODE";
	public static final String SYMBOLOGY_CODE_16K = "CODE_16K";
	public static final String SYMBOLOGY_CODE32 = "CODE32";
	public static final String SYMBOLOGY_CHINAPOST = "CHINAPOST";
	public static final String SYMBOLOGY_JAPOST = "JAPOST";
	public static final String SYMBOLOGY_AUSPOST = "AUSPOST";
	public static final String SYMBOLOGY_MATRIX25 = "MATRIX25";
	public static final String SYMBOLOGY_KOREAPOST = "KOREAPOST";
	public static final String SYMBOLOGY_CODE11 = "CODE11";
	public static final String SYMBOLOGY_ISBT_128 = "ISBT_128";
	public static final String SYMBOLOGY_GS1_128 = "GS1_128";
	public static final String SYMBOLOGY_EAN128 = "EAN128";
	public static final String SYMBOLOGY_CODE49 = "CODE49";
	public static final String SYMBOLOGY_PLANET = "PLANET";
	public static final String SYMBOLOGY_IATA = "IATA";
	public static final String SYMBOLOGY_INTERLEAVED_2_OF_5 = "INTERLEAVED_2_OF_5";
	public static final String SYMBOLOGY_DISCRETE_2_OF_5 = "DISCRETE_2_OF_5";
	public static final String SYMBOLOGY_CODE93 = "CODE93";
	public static final String SYMBOLOGY_CODE39_FULL_ASCII1 = "CODE39_FULL_ASCII1";
	public static final String SYMBOLOGY_NEC_2_OF_5 = "NEC_2_OF_5";
	public static final String SYMBOLOGY_CODABLOCK = "CODABLOCK";
	public static final String SYMBOLOGY_CODABLOCK_A = "CODABLOCK_A";
	public static final String SYMBOLOGY_TLCODE39 = "TLCODE39";
	public static final String SYMBOLOGY_MSI = "MSI";
	public static final String SYMBOLOGY_TELEPEN = "TELEPEN";
	public static final String SYMBOLOGY_DUTCHPOST = "DUTCHPOST";
	public static final String SYMBOLOGY_INFOMAIL = "INFOMAIL";
	public static final String SYMBOLOGY_BPO = "BPO";
	public static final String SYMBOLOGY_MICROPDF = "MICROPDF";
	public static final String SYMBOLOGY_CANPOST = "CANPOST";
	public static final String SYMBOLOGY_MICRO_QR = "MICRO_QR";
	public static final String SYMBOLOGY_US_POSTALS1 = "US_POSTALS1";
	public static final String SYMBOLOGY_POSTAL_4I = "POSTAL_4I";
	public static final String SYMBOLOGY_CODE128 = "CODE128";
	public static final String SYMBOLOGY_GS1_QR = "GS1_QR";
	public static final String SYMBOLOGY_GS1_DATA_MATRIX = "GS1_DATA_MATRIX";
	public static final String SYMBOLOGY_QR = "QR";
	public static final String SYMBOLOGY_PDF417 = "PDF417";
	public static final String SYMBOLOGY_MACRO_PDF = "MACRO_PDF";
	public static final String SYMBOLOGY_AIM_128 = "AIM_128";
	public static final String SYMBOLOGY_DATAMATRIX = "DATAMATRIX";
	public static final String SYMBOLOGY_GS1_DATAMATRIX = "GS1_DATAMATRIX";
	public static final String SYMBOLOGY_GS1_DATABAR = "GS1_DataBar";
	public static final String SYMBOLOGY_GS1_DATABAR_LIMITED = "GS1_DataBar_Limited";
	public static final String SYMBOLOGY_GS1_DATABAR_EXPANDED = "GS1_DataBar_Expanded";
	public static final String SYMBOLOGY_MACRO_QR = "MACRO_QR";
	public static final String SYMBOLOGY_HANXIN = "HANXIN";
	public static final String SYMBOLOGY_MAXICODE = "MAXICODE";
	public static final String SYMBOLOGY_GRIDMATRIX = "GRIDMATRIX";
	public static final String SYMBOLOGY_USPOSTAL = "USPS4CB";
	public static final String SYMBOLOGY_AZTEC = "AZTEC";



	/**
	 * Public and settable, so code can replace or clear the shared instance directly; getInstance
	 * builds a new one only while it is null.
	 */
	public static BarcodeSymbology instance;

	/**
	 * Lazily creates the singleton with double-checked locking: the outer test skips the lock once
	 * an instance exists, and the inner test under the class lock stops two threads that both saw
	 * null from each building one.
	 */
	public static BarcodeSymbology getInstance() {
		if (instance == null) {
			synchronized (BarcodeSymbology.class) {
				if (instance == null) {
					instance = new BarcodeSymbology();
				}
			}
		}
		return instance;
	}

	public static String utilityName = "BarcodeSymbolUtility";
	/**
	 * Shared by every instance, and each constructor call overwrites it, so creating another
	 * BarcodeSymbology directly re-resolves the backend from the current scanner type.
	 */
	public static IBarcodeSymbolUtility utility;

	/**
	 * Reads the scanner type once: 2 selects one resolver and 1 the other. Any other value leaves
	 * utility as it was, which is still null if no earlier instance has set it.
	 */
	public BarcodeSymbology() {
		int scannerType = SdkConfig.getInstance().getScannerType();
		if(scannerType==2) {
			utility = device.barcode.BarcodeNameResolver.getInstance();
		} else if(scannerType==1) {
			utility = scanner3.BarcodeSymbologyUtil.getInstance();
		}
	}

	/**
	 * Needs utility to be set, which requires scanner type 1 or 2 when an instance was
	 * constructed; otherwise this call throws NullPointerException.
	 */
	public String getSymbologyName(int symbologyID){
		return utility.getBarcodeName(symbologyID);
	}
}
