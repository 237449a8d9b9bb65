/*
 * Loads device settings once from the app asset customize/config.xml and answers lookups on them.
 * These cover the customer name and code, the default book and language codes, hex check-code
 * bounds, ranges of valid book and language codes, and lists of codes bound to key actions.
 * getInstance builds the single instance on its first call, and the constructor parses the file;
 * later calls return that instance and ignore their context. I/O and XML errors are logged and end
 * the parse, leaving the values read so far and defaults for the rest.
 */
package hk.com.selsaza.videopen;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ConfigManager {
	private static String LOG_TAG = "PenInformation" ;
	
	private static String TAG_CUSTOMER_NAME = "CustomerName" ;
	private static String TAG_CUSTOMER_CODE = "CustomerCode" ;
	private static String TAG_CODE_SET = "CodeSet" ;
	private static String TAG_ITEM = "item" ;
	private static String TAG_SUB_SET = "SubSet" ;
	private static String TAG_DEFAULT_BOOK_CODE = "DefaultBookCode" ;
	private static String TAG_DEFAULT_LANGUAGE_CODE = "DefaultLanguageCode" ;
	private static String TAG_CHECK_CODE_START = "CheckCodeStart" ;
    private static String TAG_CHECK_CODE_END = "CheckCodeEnd" ;
    
    private static String ATTR_NAME = "name" ;
    private static String ATTR_MIN = "min" ;
    private static String ATTR_MAX = "max" ;
    private static String ATTR_INDEX = "index" ;
    
    private static String VALUE_BOOK_CODE = "BookCode" ;
    private static String VALUE_LANGUAGE_CODE = "LanguageCode" ;
    private static String VALUE_VOLUME_UP = "VolumeUp" ;
    private static String VALUE_VOLUME_DOWN = "VolumeDown" ;
    private static String VALUE_PREV = "Prev" ;
    private static String VALUE_NEXT = "Next" ;
    private static String VALUE_PLAY_PAUSE = "PlayPause" ;
    private static String VALUE_VOLUME_LEVEL = "VolumeLevel" ;
    private static String VALUE_STOP = "Stop" ;
    private static String VALUE_REPEAT = "Repeat" ;
    private static String VALUE_VOLUME_MUTE = "VolumeMute" ;
    private static String VALUE_LOW_BATTERY_REMIND = "LowBatteryRemind" ;
    private static String VALUE_RESERVE = "Reserve" ;

    private static ConfigManager instance = null ;
    
    /**
     * Parsed from hex text; -1 stays when the file has no such tag.
     */
    private int checkCodeStart = -1 ;
    private int checkCodeEnd = -1 ;
    private Context context = null ;
    /**
     * These defaults remain when the file omits the matching tag.
     */
    private String customerName = "DY" ;
    private int customerCode = 0;
    private int defaultBookCode = -1 ;
    private int defaultLanguageCode = 0 ;
    /**
     * Keys are 1-based insertion order, so valueAt(i) walks the entries in file order; each value
     * is a ValueRange.
     */
    private SparseArray bookRanges = new SparseArray() ;
    private SparseArray languageRanges = new SparseArray() ;
    /**
     * Each action list maps a 1-based insertion number to a code; only the values matter, and
     * containsValue checks them.
     */
    private SparseIntArray volumeUpCodes = new SparseIntArray() ;
    private SparseIntArray volumeDownCodes = new SparseIntArray() ;
    private SparseIntArray prevCodes = new SparseIntArray() ;
    private SparseIntArray nextCodes = new SparseIntArray() ;
    private SparseIntArray playPauseCodes = new SparseIntArray() ;
    private SparseIntArray stopCodes = new SparseIntArray() ;
    private SparseIntArray repeatCodes = new SparseIntArray() ;
    /**
     * Holds one SparseIntArray of VolumeLevel codes per SubSet, keyed from 1 upward;
     * findCodeSetIndex returns that key.
     */
    private SparseArray codeSets = new SparseArray() ;
    private SparseIntArray volumeMuteCodes = new SparseIntArray() ;
    private SparseIntArray lowBatteryCodes = new SparseIntArray() ;
    private SparseIntArray reserveCodes = new SparseIntArray() ;
    
    /**
     * Creates the instance on first use; the context from the first call is kept, and contexts
     * passed on later calls are ignored.
     */
    public static ConfigManager getInstance(Context context) {
    	if (instance == null) {
    		instance = new ConfigManager(context) ;
    	}
    	return instance ;
    }
    
    private ConfigManager(Context context) {
    	this.context = context ;
    	loadConfig() ;
    }
    
    /**
     * Linear scan over the values that ignores the keys; an empty array gives false.
     */
    private static boolean containsValue(SparseIntArray codes, int value) {
    	boolean contains = false ;
    	for (int i=0 ;i<codes.size() ;i++) {
    		if (value == codes.valueAt(i)) {
    			contains = true ;
    			break ;
    		}
    	}
    	return contains ;
    }
    
    private void loadConfig() {
    	InputStream input = null ;
    	try {
    		// Name of the enclosing CodeSet, which each item tag is matched against; it is empty
    		// between sets, so items outside a set match no branch and are dropped.
    		String codeSetName = "" ;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance() ;
			XmlPullParser parser = factory.newPullParser() ;
			AssetManager manager = context.getAssets() ;
			input = manager.open("customize/config.xml") ;
			parser.setInput(input, "UTF-8") ;
			// Code list of the current SubSet: created when a SubSet starts and stored into
			// codeSets when it ends.
			SparseIntArray codeSet = null ;
			// Manual pull loop: handle the current event, then advance with next at the bottom,
			// until END_DOCUMENT.
			while (true) {
				int eventType = parser.getEventType() ;
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break ;
				}
				switch(eventType) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName() ;
						if (tagName.equals(TAG_CUSTOMER_NAME)) {
							// nextText leaves the parser on this element's END_TAG, so the next
							// call at the bottom moves past it and the END_TAG branch never sees
							// this tag.
							customerName = parser.nextText() ;
						} else if (tagName.equals(TAG_CUSTOMER_CODE)) {
							customerCode = Integer.parseInt(parser.nextText()) ;
						} else if (tagName.equals(TAG_DEFAULT_BOOK_CODE)) {
							defaultBookCode = Integer.parseInt(parser.nextText()) ;
						} else if (tagName.equals(TAG_DEFAULT_LANGUAGE_CODE)) {
							defaultLanguageCode = Integer.parseInt(parser.nextText()) ;
						} else if (tagName.equals(TAG_CODE_SET)) {
							codeSetName = parser.getAttributeValue(null, ATTR_NAME) ;
						} else if (tagName.equals(TAG_SUB_SET)) {
							codeSet = new SparseIntArray() ;
						} else if (tagName.equals(TAG_ITEM)) {
							// What an item means depends on the enclosing CodeSet name: range sets
							// read the min and max attributes, and the other sets read the item
							// text as a decimal code.
							if (codeSetName.equals(VALUE_BOOK_CODE)) {
								int min = Integer.parseInt(parser.getAttributeValue(null, ATTR_MIN)) ;
								int max = Integer.parseInt(parser.getAttributeValue(null, ATTR_MAX)) ;
								// Drops ranges with a bound of 0 or less, or with min above max;
								// for example, min 5 max 3 is skipped, while min 5 max 5 keeps the
								// single code 5.
								if (min > 0 && max > 0 && max >= min) {
									ValueRange codeRange = new ValueRange(min, max) ;
									// The key is size+1, so the first range gets key 1 and the
									// next gets key 2.
									bookRanges.put(bookRanges.size()+1, codeRange) ;
								}
							} else if (codeSetName.equals(VALUE_LANGUAGE_CODE)) {
								int min = Integer.parseInt(parser.getAttributeValue(null, ATTR_MIN)) ;
								int max = Integer.parseInt(parser.getAttributeValue(null, ATTR_MAX)) ;
								if (min > 0 && max > 0 && max >= min) {
									ValueRange codeRange = new ValueRange(min, max) ;
									languageRanges.put(languageRanges.size()+1, codeRange) ;
								}
							} else if (codeSetName.equals(VALUE_VOLUME_UP)) {
								volumeUpCodes.put(volumeUpCodes.size()+1, Integer.parseInt(parser.nextText())) ;
							} else if (codeSetName.equals(VALUE_VOLUME_DOWN)) {
								volumeDownCodes.put(volumeDownCodes.size()+1, Integer.parseInt(parser.nextText())) ;
							} else if (codeSetName.equals(VALUE_PREV)) {
								prevCodes.put(prevCodes.size()+1, Integer.parseInt(parser.nextText())) ;
							} else if (codeSetName.equals(VALUE_NEXT)) {
								nextCodes.put(nextCodes.size()+1, Integer.parseInt(parser.nextText())) ;
							} else if (codeSetName.equals(VALUE_PLAY_PAUSE)) {
								playPauseCodes.put(playPauseCodes.size()+1, Integer.parseInt(parser.nextText())) ;
							} else if (codeSetName.equals(VALUE_STOP)) {
								stopCodes.put(stopCodes.size()+1, Integer.parseInt(parser.nextText())) ;
							} else if (codeSetName.equals(VALUE_REPEAT)) {
								repeatCodes.put(repeatCodes.size()+1, Integer.parseInt(parser.nextText())) ;
							} else if (codeSetName.equals(VALUE_VOLUME_LEVEL)){
								// VolumeLevel items that come before the first SubSet are skipped,
								// because codeSet is still null.
								if (codeSet != null) {
									codeSet.put(codeSet.size()+1, Integer.parseInt(parser.nextText())) ;
								}
							} else if (codeSetName.equals(VALUE_VOLUME_MUTE)) {
								volumeMuteCodes.put(volumeMuteCodes.size()+1, Integer.parseInt(parser.nextText())) ;
							} else if (codeSetName.equals(VALUE_LOW_BATTERY_REMIND)) {
								lowBatteryCodes.put(lowBatteryCodes.size()+1, Integer.parseInt(parser.nextText())) ;
							} else if (codeSetName.equals(VALUE_RESERVE)) {
								reserveCodes.put(reserveCodes.size()+1, Integer.parseInt(parser.nextText())) ;
							} 
						} else if (tagName.equals(TAG_CHECK_CODE_START)) {
							// Parsed as base 16, so the text 1A gives 26.
							checkCodeStart = Integer.parseInt(parser.nextText(), 16) ;
						} else if (tagName.equals(TAG_CHECK_CODE_END)) {
							checkCodeEnd = Integer.parseInt(parser.nextText(), 16) ;
						}
						break ;
					case XmlPullParser.END_TAG:
						tagName = parser.getName() ;
						if (tagName.equals(TAG_CODE_SET)) {
							// Reset so that item tags after this set match nothing.
							codeSetName = "" ;
						} else if (tagName.equals(TAG_SUB_SET)) {
							// Stores the finished SubSet under key size+1; codeSet keeps pointing
							// at it until the next SubSet start replaces it.
							codeSets.put(codeSets.size()+1, codeSet) ;
						}
						break ;
					default:
						break ;
				}
				parser.next() ;
			}		
		} catch(IOException e) {
			Log.e(LOG_TAG, e.toString()) ;
		} catch (XmlPullParserException e) {
			Log.e(LOG_TAG, e.toString()) ;
		} finally {
			if (input != null) {
				try {
					input.close() ;
				} catch (IOException e) {
					Log.e(LOG_TAG, e.toString()) ;
				}
			}
		}
    }
    
    public final String getCustomerName() {
    	return customerName ;
    }

	/**
	 * True when code falls inside any book range, bounds included; with ranges 1-10 and 20-30,
	 * code 20 gives true and 15 gives false, and no ranges gives false.
	 */
	public final boolean isInBookRange(int code) {
		boolean inRange = false ;
		for (int i=0 ;i<bookRanges.size() ;i++) {
			ValueRange codeRange = (ValueRange)bookRanges.valueAt(i) ;
			if (code >= codeRange.min && code <= codeRange.max) {
				inRange = true ;
				break ;
			}
		}
		return inRange ;
	}
	
	public final int getCustomerCode() {
		return customerCode ;
	}
	
	/**
	 * Same inclusive test, run against the language ranges.
	 */
	public final boolean isInLanguageRange(int code) {
		boolean inRange = false ;
		for (int i=0 ;i<languageRanges.size() ;i++) {
			ValueRange codeRange = (ValueRange)languageRanges.valueAt(i) ;
			if (code >= codeRange.min && code <= codeRange.max) {
				inRange = true ;
				break ;
			}
		}
		return inRange ;
	}
	
	public final int getCheckCodeStart() {
		return checkCodeStart ;
	}
	
	/**
	 * Each is* check asks whether the value appears anywhere in that action's list from the file.
	 */
	public final boolean isVolumeUp(int value) {
		return containsValue(volumeUpCodes,value) ;
	}
	
	public final int getCheckCodeEnd() {
		return checkCodeEnd ;
	}
	
	public final boolean isVolumeDown(int value) {
		return containsValue(volumeDownCodes,value) ;
	}

	public final int getDefaultBookCode() {
		return defaultBookCode;
	}

	public final boolean isPrev(int value) {
		return containsValue(prevCodes,value) ;
	}

	public final int getDefaultLanguageCode() {
		return defaultLanguageCode;
	}

	public final boolean isNext(int value) {
		return containsValue(nextCodes,value) ;
	}
	
	/**
	 * Number of SubSets read, which is also the highest key findCodeSetIndex can return.
	 */
	public final int getCodeSetCount() {
		return codeSets.size() ;
	}
	
	public final boolean isPlayPause(int value) {
		return containsValue(playPauseCodes,value) ;
	}
	
	public final boolean isStop(int value) {
		return containsValue(stopCodes,value) ;
	}
	
	public final boolean isRepeat(int value) {
		return containsValue(repeatCodes,value) ;
	}
	
	/**
	 * 查找具有对应指定音量级别值的写字笔编码所在的集合的索引
	 * @param code 写字笔码
	 * @return 若找到返回对应的集合索引，否则返回0
	 */
	public final int findCodeSetIndex(int code) {
		// Set keys start at 1, so 0 cannot clash with a real set.
		int index = 0 ;
		// The labeled break leaves both loops at the first match, so a code listed in several sets
		// returns the lowest key; code 7 in sets 2 and 3 gives 2.
		loop:for (int i=0 ;i<codeSets.size() ;i++) {
			SparseIntArray codeSet = (SparseIntArray)codeSets.valueAt(i) ;
			for (int j=0 ;j<codeSet.size() ;j++) {
				int value = codeSet.valueAt(j) ;
				if (code == value) {
					index = codeSets.keyAt(i) ;
					break loop ;
				}
			}
		}
		return index ;
	}
	
	public final boolean isVolumeMute(int value) {
		return containsValue(volumeMuteCodes,value) ;
	}
	
	public final boolean isLowBattery(int value) {
		return containsValue(lowBatteryCodes,value) ;
	}
	
	public final boolean isReserve(int value) {
		return containsValue(reserveCodes,value) ;
	}
}
