/*
 * Builds each server URL by appending a fixed path to SERVER, which is read from the nuenue.server
 * system property when the class loads. Also offers string helpers: an MD5 hex digest
 * (AsyncBitmapLoader uses it to name cache files), byte encoding for length counting, pattern
 * checks for phone numbers, digits and email, order-free list comparison, nickname filtering and
 * random UUIDs.
 */
package com.quarinor.nuenue.unti;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 服务器地址、接口地址和几个小工具。
 */
public final class Content {

	/** 服务器地址，启动时可用 -Dnuenue.server=... 改 */
	public static final String SERVER = System.getProperty("nuenue.server", "http://localhost:8710/");

	/** 图片地址前缀，后面接服务器给的图片名 */
	public static final String PICURLBASE = SERVER + "pic/";
	/**
	 * Like PICURLBASE, these end with a slash, so a name can be appended directly.
	 */
	public static final String STAMP = SERVER + "stamp/";
	public static final String STAMPCARD = SERVER + "stampcard/";

	/**
	 * All URLs are computed once when the class loads, so setting the property afterwards changes
	 * none of them.
	 */
	public static final String ADDRESSCOUNT = SERVER + "addresscount";
	public static final String ANSWER = SERVER + "answer";
	public static final String CHANGEPASSWORD = SERVER + "changepassword";
	public static final String CHECKUPDATE = SERVER + "checkupdate";
	public static final String CLOCK = SERVER + "clock";
	public static final String CLOSEQUESTION = SERVER + "closequestion";
	public static final String COMEBACK = SERVER + "comeback";
	public static final String DELETEADDRESS = SERVER + "deleteaddress";
	public static final String DELETEDISCUSSION = SERVER + "deletediscussion";
	public static final String DISCUSS = SERVER + "discuss";
	public static final String EDITADDRESS = SERVER + "editaddress";
	public static final String GETACHIEVEMENT = SERVER + "getachievement";
	public static final String GETALLMESSAGE = SERVER + "getallmessage";
	public static final String GETCLOCKRECORD = SERVER + "getclockrecord";
	public static final String GETENCRYPT = SERVER + "getencrypt";
	public static final String GETGIFTS = SERVER + "getgifts";
	public static final String GETGOODS = SERVER + "getgoods";
	public static final String GETINFO = SERVER + "getinfo";
	public static final String GETLIST = SERVER + "getlist";
	public static final String GETLISTS = SERVER + "getlists";
	public static final String GETLIST_AND_GET_FIRST = SERVER + "getlist_and_get_first";
	public static final String GETMYACHIEVEMENTS = SERVER + "getmyachievements";
	public static final String GETMYSTAMPS = SERVER + "getmystamps";
	public static final String GETNEWMESSAGES = SERVER + "getnewmessages";
	public static final String GETQUESTION = SERVER + "getquestion";
	public static final String GETQUESTIONDETAIL = SERVER + "getquestiondetail";
	public static final String GETQUESTIONSTATISTICS = SERVER + "getquestionstatistics";
	public static final String GETRANKINGLIST = SERVER + "getrankinglist";
	public static final String GETSTAMP = SERVER + "getstamp";
	public static final String GETSTATISTICS = SERVER + "getstatistics";
	public static final String GETUSER = SERVER + "getuser";
	public static final String GETUSERS = SERVER + "getusers";
	public static final String LISTADDRESSES = SERVER + "listaddresses";
	public static final String LISTDISCUSSIONS = SERVER + "listdiscussions";
	public static final String LISTMVDISCUSSIONS = SERVER + "listmvdiscussions";
	public static final String LISTMYANSWERS = SERVER + "listmyanswers";
	public static final String LISTMYQUESTIONS = SERVER + "listmyquestions";
	public static final String LISTQUESTIONGIVERS = SERVER + "listquestiongivers";
	public static final String LISTTOPICS = SERVER + "listtopics";
	public static final String LOGIN = SERVER + "login";
	public static final String MAKEIDETIFYINGCODE = SERVER + "makeidetifyingcode";
	public static final String MESSAGEREAD = SERVER + "messageread";
	public static final String NEWADDRESS = SERVER + "newaddress";
	public static final String ORDER = SERVER + "order";
	public static final String POSTQUESTION = SERVER + "postquestion";
	public static final String PRESENT = SERVER + "present";
	public static final String REGISTER = SERVER + "register";
	public static final String REPORTQUESTION = SERVER + "reportquestion";
	public static final String SENDMESSAGE = SERVER + "sendmessage";
	public static final String SENDPRESENT = SERVER + "sendpresent";
	public static final String SETINFO = SERVER + "setinfo";
	public static final String SPEEDUP = SERVER + "speedup";
	public static final String THIRDPARTYLOGIN = SERVER + "thirdpartylogin";
	public static final String USEPROPERTY = SERVER + "useproperty";
	public static final String VISIT = SERVER + "visit";

	/** MD5，小写十六进制 */
	public static String getMd5Value(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The encoding is fixed to UTF-8 so a string's digest does not depend on the device's
			// default charset.
			byte[] digest = md.digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so %02x prints ff
				// instead of a sign-extended value. Each of the 16 bytes gives two characters, 32
				// in all.
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this path is not expected. It is rethrown
			// unchecked so callers need no catch.
			throw new RuntimeException(e);
		}
	}

	/** 按字节计长度用：汉字算两个字节（GBK），没有 GBK 时用 UTF-8 */
	public static byte[] getbyte(String s) {
		// GBK encodes a Chinese character as two bytes and ASCII as one, so "ab中" gives 4 bytes.
		// Under UTF-8 the same character takes three, giving 5.
		if (Charset.isSupported("GBK")) {
			return s.getBytes(Charset.forName("GBK"));
		}
		return s.getBytes(Charset.forName("UTF-8"));
	}

	/** 手机号 */
	public static boolean isMobile(String s) {
		// Eleven digits: a 1, then 3 to 9, then nine more. 13812345678 matches; 12812345678 and
		// 1381234567 do not.
		return Pattern.matches("^1[3-9]\\d{9}$", s);
	}

	/** 收货地址的联系电话（手机号） */
	public static boolean isMobiles(String s) {
		return isMobile(s);
	}

	/** 全是数字 */
	public static boolean isInteger(String s) {
		// Needs at least one digit, so an empty string returns false. There is no sign and no
		// length limit, so a match may not fit an int.
		return Pattern.matches("^\\d+$", s);
	}

	public static boolean isEmail(String s) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
	}

	/** 两个列表内容相同（不计顺序） */
	public static boolean compare(List<String> a, List<String> b) {
		// Compared as sets, so order and duplicates are ignored: [a, a, b] equals [b, a].
		return new HashSet<String>(a).equals(new HashSet<String>(b));
	}

	/** 昵称只留字母、数字、汉字和下划线 */
	public static String Regex(String s, Context context) {
		// Removes every character outside ASCII letters, digits, underscore and the CJK range
		// U+4E00 to U+9FA5, so "ab c!中" becomes "abc中".
		return s.replaceAll("[^a-zA-Z0-9_\\u4e00-\\u9fa5]", "");
	}

	public static String getUUID() {
		// A random UUID in the 36-character hyphenated form.
		return UUID.randomUUID().toString();
	}
}
