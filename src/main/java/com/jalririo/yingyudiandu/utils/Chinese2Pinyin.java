/*
 * Converts Chinese text to pinyin with pinyin4j. A dictionary loaded from an asset file helps
 * choose the reading of characters that have several readings. setContent fills the shared static
 * dictionary, which getPinyin reads; if it is empty, getPinyin keeps the first reading pinyin4j
 * returns. getPinyinString gives one toned reading per character. converterToSpell lists every
 * reading of each character and expands them into all spellings through discountTheChinese and
 * parseTheChineseByObject.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Chinese2Pinyin {

	static String filePath = "file:///android_asset/duoyinzi_pinyin.txt";
	/**
	 * Shared mutable static state keyed by character (or any text listed after '#'). HashMap.put
	 * overwrites, so if a key appears in several lines, the last line read wins.
	 */
	public static Map<String, String> dictionary = new HashMap<>();//词库字典，map<key,value>是<字,拼音>

	public static void setContent(Context context) {
		LogU.Le("Chinese2Pinyin", "Chinese2PinyinBufferedReader");
		File file = new File(filePath);
		BufferedReader reader = null;
		try {
			// The asset is read as UTF-8, one entry per line, in the form pinyin#chars separated
			// by spaces.
			InputStream open = context.getAssets().open("duoyinzi_pinyin.txt");
			reader = new BufferedReader(new InputStreamReader(open, "UTF-8"));

			String str;

			String[] split;

			// 每行格式为 拼音#字 字 字
			while ((str = reader.readLine()) != null) {
				// split[0] is the reading and split[1] the list. For example, "hang#行 航" maps both
				// 行 and 航 to "hang".
				split = str.split("#");
				if (StringUtils.isNotEmpty(split[1])) {// 字不为空
					String[] zis = split[1].split(" ");// 一个音有多个字
					for (String zi : zis) {
						if (StringUtils.isNotEmpty(zi)) {// 空字符串不添加
							dictionary.put(zi, split[0]);
							LogU.Le("AAAdd", split[0] + "254");
						}

					}
				}

			}
		} catch (UnsupportedEncodingException e) {
			LogU.Le("AAA", "25" + "错了" + "4");
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			LogU.Le("AAA", "254" + "错" + "了");
			e.printStackTrace();
		} catch (IOException e) {
			LogU.Le("AAA", "错了" + "254");
			e.printStackTrace();
		} finally {
			LogU.Le("AAA", "2" + "错了" + "54");
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 将中文转换成相应拼音
	public static String getPinyin(String name) {
		String result = "";
		char[] chars = name.toCharArray();
		String[] str = new String[chars.length];
		//HanyuPinyinOutputFormat格式化拼音格式
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);//LOWERCASE 小写  UPPERCASE 大写
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//HanyuPinyinToneType声调格式,WITHOUT_TONE 不带声调  WITH_TONE_NUMBER 数字表示声调  WITH_TONE_MARK 声调符号
		format.setVCharType(HanyuPinyinVCharType.WITH_V);//HanyuPinyinVCharType ü的输出格式。WITH_V 输出v  WITH_U_AND_COLON 输出u:  WITH_U_UNICODE 输出ü
		try {
			for (int i = 0; i < chars.length; i++) {
				// Only characters from U+4E00 to U+9FA5 are converted. Digits, Latin letters and
				// punctuation are copied unchanged.
				if (String.valueOf(chars[i]).matches("[\\u4E00-\\u9FA5]+")) { // 如果字符是中文
					// Replaces str with every reading pinyin4j knows for this character:
					// lowercase, no tone, with ü written as v.
					str = PinyinHelper.toHanyuPinyinStringArray(chars[i],
							format);

					// The last character is paired with the one before it, and every other
					// character with the one after it. A one-character input skips the lookup and
					// keeps the first reading.
					if (i == chars.length - 1 || chars.length == 1) {
						// 如果是最后一个字符\或者只有一个字，则将前一个字和它组成词去拼音库查找
						if (chars.length != 1) {
							String word = String.valueOf(chars[i - 1])
									+ String.valueOf(chars[i]);
							// Takes the first reading that equals the dictionary value for the
							// two-character word or for the single character. It overwrites index
							// 0 with that reading, which the code below reads. For example, with
							// readings [xing, hang] and a dictionary value of "hang", index 0
							// becomes "hang". If nothing matches, pinyin4j's first reading stays.
							for (String pinYin : str) {
								// 查找词库是否存在该词组如果存在获取该词组拼音，否则获取单字拼音
								if (pinYin.equals(dictionary.get(word))
										|| pinYin.equals(dictionary
												.get(String.valueOf(chars[i])))) {
									str[0] = pinYin;// 将匹配到将调换到第一位去，后面拼音的拼接会取它
									break;
								}
							}
						}
					} else {
						// 将当前字和后一个字组成词查看是否为多音字的，是则获取确定的拼音
						String word = String.valueOf(chars[i])
								+ String.valueOf(chars[i + 1]);// 词库查找语句
						for (String pinYin : str) {
							if (pinYin.equals(dictionary.get(word))
									|| pinYin.equals(dictionary.get(String
											.valueOf(chars[i])))) {
								str[0] = pinYin;// 将匹配到将调换到第一位去，后面拼音的拼接会取它
								break;
							}
						}
					}
					// 拼音首字母大写
					String restStr = str[0].substring(1);
					restStr = str[0].substring(0, 1).toUpperCase() + restStr;
					result += restStr;
				} else {
					result += String.valueOf(chars[i]); // 如果字符不是中文，则不用转换
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// When this exception is caught, the text built so far is returned.
			e.printStackTrace();
		}
		return result;
	}
	
	/**
     * 得到每个字的带声调拼音
     */
    public static String[] getPinyinString(String chinese) {  
        // Null or empty input returns null rather than an empty array.
        if (chinese == null || chinese.length() <= 0) {  
            return null;  
        }  
        String[] pinyin = new String[chinese.length()];  
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();  
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE); //输出小写（大写）   
        format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK); //是否输出音调  
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);  
        for (int i = 0; i < chinese.length(); i++) {  
            char ch = chinese.charAt(i);  
            try {  
                String[] p = PinyinHelper.toHanyuPinyinStringArray(ch, format);  
                if (p == null) {  
                    // Characters pinyin4j has no reading for become two spaces. If the format
                    // exception is thrown, that slot stays null.
                    pinyin[i] = "  ";  
                } else {  
                    // Keeps only the first reading, with tone marks and ü.
                    pinyin[i] = p[0];  
                }  
            } catch (BadHanyuPinyinOutputFormatCombination e) {  
                e.printStackTrace();  
            } 
        } 
        return pinyin;  
    } 
    
    //中文转汉语拼音，多音字列出所有组合
    public static String converterToSpell(String chines) {
        StringBuilder builder = new StringBuilder();
        char[] charts = chines.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        for (char c : charts) {
            // Any char above 128 is tried. If pinyin4j returns null for it, nothing is appended,
            // but the separating space below still is.
            if (c > 128) {// 取汉字开头的
                try {
                    String[] result = PinyinHelper.toHanyuPinyinStringArray(c,
                            format);
                    if (result != null) {// 中文字符时
                        for (int i = 0; i < result.length; i++) {
                            // Each reading is capitalised, and readings of one character are
                            // joined by commas. For example, a character read zhong or chong gives
                            // "Zhong,Chong".
                            String spell = String.valueOf(result[i].charAt(0))
                                    .toUpperCase().concat(result[i].substring(1));
                            builder.append(spell);
                            if (i != result.length - 1) {
                                builder.append(",");
                            }
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                builder.append(c);
            }
            // One space per input character, so the next step can split the text back into
            // characters.
            builder.append(" ");
        }
        return parseTheChineseByObject(discountTheChinese(builder.toString()));
    }

    /**
     * 解析
     */
    private static List<Map<String, Integer>> discountTheChinese(String theStr) {
        List<Map<String, Integer>> countryList = new ArrayList<Map<String, Integer>>();
        Map<String, Integer> map;
        // 按空格分出每个字，同一字里相同的读音只保留一个
        String[] array = theStr.split(" ");
        for (String name : array) {
            map = new Hashtable<String, Integer>();
            String[] nameArray = name.split(",");
            for (String filterName : nameArray) {
                Integer initNum = map.get(filterName);
                if (initNum == null) {
                    map.put(filterName, 1);
                } else {
                    // Removes the entry and puts it back with the count raised by one.
                    map.remove(filterName);
                    map.put(filterName, initNum + 1);
                }
            }
            countryList.add(map);
        }
        return countryList;
    }

    /**
     * 解析数组成字符串以逗号分开
     */
    private static String parseTheChineseByObject(
            List<Map<String, Integer>> countryArray) {
        Map<String, Integer> last = null;
        // Builds the cartesian product. last holds the combinations made so far, and each step
        // appends every reading of the next character to every combination. For example,
        // [{Zhong,Chong},{Guo}] gives {ZhongGuo, ChongGuo}.
        for (int i = 0; i < countryArray.size(); i++) {
            Map<String, Integer> now = new Hashtable<String, Integer>();
            if (last != null) {
                for (String str : last.keySet()) {
                    for (String str2 : countryArray.get(i).keySet()) {
                        now.put(str + str2, 1);
                    }
                }
                // last is cleared and replaced only when the step produced at least one
                // combination.
                if (now.size() > 0) {
                    last.clear();
                }
            } else {
                for (String str2 : countryArray.get(i).keySet()) {
                    now.put(str2, 1);
                }
            }
            if (now.size() > 0) {
                last = now;
            }
        }

        // Joins the final combinations with commas and removes the trailing comma. The order
        // follows Hashtable iteration, so it is not fixed.
        String str = "";
        if (last != null) {
            for (String s : last.keySet()) {
                str += s + ",";
            }
        }
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
}
