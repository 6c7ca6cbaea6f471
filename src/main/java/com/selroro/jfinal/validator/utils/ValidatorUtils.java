/*
 * Turns one colon-separated rule string into validator objects and runs them against a
 * controller's request. validate splits the rule and asks getValidator for the parsed validators,
 * which are cached in a shared synchronized map keyed by the rejoined rule; parse picks a
 * validator by type name. File rules are checked against the controller's uploaded files by
 * validateFileUpload, while all others read a named or positional parameter and call the
 * validator's own validate. Each check returns an error message, or null when it passes.
 */
package com.selroro.jfinal.validator.utils;

import com.jfinal.core.Controller;
import com.jfinal.kit.StrKit;
import com.jfinal.upload.UploadFile;
import com.selroro.jfinal.validator.BooleanValidator;
import com.selroro.jfinal.validator.DoubleValidator;
import com.selroro.jfinal.validator.EmailValidator;
import com.selroro.jfinal.validator.FileUploadValidator;
import com.selroro.jfinal.validator.IntegerValidator;
import com.selroro.jfinal.validator.LongValidator;
import com.selroro.jfinal.validator.RegexValidator;
import com.selroro.jfinal.validator.StringValidator;
import com.selroro.jfinal.validator.ValidatorSupport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ValidatorUtils {

	/**
	 * Cache from the rejoined rule string to its parsed validators; a rule that failed to parse is
	 * stored as null, so it is not parsed again.
	 */
	private static Map<String, ValidatorSupport[]> validatorMap = Collections
			.synchronizedMap(new HashMap<String, ValidatorSupport[]>());

	/**
	 * 根据数组类型，获取验证类
	 * @param vs 字符串数组
	 * @return 返回参数的验证类列表
	 */
	public static ValidatorSupport[] getValidator(String[] vs) {
		// 生成可以存取map的key，由vs各位置的内容用":"连接生成
		StringBuilder hvKey = new StringBuilder();
		// Rejoins the split parts, e.g. ["*Integer","num","0","10"] gives "*Integer:num:0:10", the
		// same text as the original rule.
		for (int i = 0; i < vs.length; i++) {
			if (i > 0)
				hvKey.append(':');
			hvKey.append(vs[i]);
		}
		String key = hvKey.toString();

		// 如果不存在，加入map，验证类列表
		if (!validatorMap.containsKey(key)) {
			validatorMap.put(key, ValidatorUtils.parse(vs));
		}
		// 从map中获取当前验证类列表
		return validatorMap.get(key);
	}

	/**
	 * 验证文件上传的参数
	 * @param c 控制器
	 * @param type 验证的文件类型，为空时不验证文件类型
	 * @param paraName 参数名
	 * @return 验证错误信息，如果为null，则代表没有错误
     */
	private static String validateFileUpload(Controller c,String type,String paraName){
		// With no uploaded files the rule fails at once; otherwise some file must carry the given
		// parameter name.
		if (c.getFiles().size() > 0) {
			boolean isExistParameter=false;
			for (UploadFile uploadFile : c.getFiles()) {
				if(uploadFile.getParameterName().equals(paraName)){
					isExistParameter=true;
					break;
				}
			}
			if(!isExistParameter){
				return "参数验证失败，参数名称不对";
			}else{
				// A blank type or plain File needs only the name check; ImageFile also checks the
				// extension of every uploaded file, not only the named one.
				if(!StrKit.isBlank(type) && !type.equals("File")){
					//文件类型验证
					if(type.equals("ImageFile")){
						for (UploadFile uploadFile : c.getFiles()) {
							String fileName = uploadFile.getFileName().toLowerCase();
							if(!(fileName.endsWith("jpg") || fileName.endsWith("png")
									|| fileName.endsWith("gif") || fileName.endsWith("bmp"))){
								return "参数验证失败，只能上传图片（jpg,png,gif,bmp）";
							}
						}
					}
				}else{
					return null;
				}
			}
		} else {
			return "参数验证失败，必须上传文件";
		}
		return null;
	}

	/**
	 * 根据类型验证参数是否正确
	 * @param v 参数类型字符窜，例：Integer:array1:0:100
	 * @param c 控制器
	 * @return 验证错误信息，没有错误时返回null
	 */
	public static String validate(String v, Controller c) {
		
		// A blank rule, or one that yields no validators, is reported as a server-side definition
		// error rather than a client one.
		if (StrKit.isBlank(v)) {
			return "服务器出错";
		}

        //对一个参数的各个验证
		String[] vs = v.split(":");
		ValidatorSupport[] validators = ValidatorUtils.getValidator(vs);
		if (null == validators || 0 == validators.length) {
			return "服务器出错";
		}

		for (ValidatorSupport validator : validators) {
			if (validator instanceof FileUploadValidator) {
				FileUploadValidator fuv = (FileUploadValidator) validator;
				// A required file rule is always checked; an optional one only when the request
				// carries some file.
				if (fuv.required) {
				    //必须上传的文件
                    String msg = validateFileUpload(c, fuv.type, fuv.paraName);
                    if (null != msg) {
                        return msg;
                    }
				} else {
					//可选择上传的文件
					if (c.getFiles().size() > 0) {
                        String msg = validateFileUpload(c, fuv.type, fuv.paraName);
                        if (null != msg) {
                            return msg;
                        }
					}
				}
			} else {
				String paraValue =null;
				// A name like "[2]" reads the URL parameter at index 2 instead of a named request
				// parameter.
				if(validator.paraName.matches("^\\[\\d+\\]$")){
					paraValue = c.getPara(Integer.valueOf(validator.paraName.substring(1,validator.paraName.length()-1)));
				}else{
					paraValue = c.getPara(validator.paraName);
				}
				String msg = validator.validate(paraValue);
				if (null != msg) {
					return "参数验证失败，" + validator.paraName + ":" + msg;
				}
			}
		}
		return null;
	}

	/**
	 * 获取参数名（特别是避免页码和页长的名字错误）
	 * @param vs 字符串数组
	 * @return 返回参数名字
	 */
	private static String getParameterName(String[] vs) {
		// Maps types ending in PageNumber, PageSize, IdLong or IdInteger to fixed names, e.g.
		// "*PageNumber" gives "page_number"; otherwise the second part is the name.
		if (vs[0].endsWith("PageNumber")) {
			return "page_number";
		} else if (vs[0].endsWith("PageSize")) {
			return "page_size";
		} else if(vs[0].endsWith("IdLong") || vs[0].endsWith("IdInteger")){
            return "id";
        }else {
			return vs[1];
		}
	}

	/**
	 * 解析成boolean型验证类
	 * @param vs 字符串数组
	 * @return 返回boolean型验证类
	 */
	private static BooleanValidator parseBooleanValidator(String[] vs) {
		return new BooleanValidator(vs[0].startsWith("*"), vs[1]);
	}

	/**
	 * 解析成Integer型验证类
	 * @param vs 字符串数组
	 * @return 返回Integer型验证类
	 */
	private static IntegerValidator parseIntegerValidator(String[] vs) {
		Integer min = null, max = null;
		// Bounds are optional trailing parts, e.g. "Integer:age:0:120" gives min 0 and max 120,
		// while missing ones stay null; a non-numeric bound throws, which parse catches.
		if (vs.length > 2) { 
			min = Integer.valueOf(vs[2]);
		}
		if (vs.length > 3) {
			max = Integer.valueOf(vs[3]);
		}

		return new IntegerValidator(vs[0].startsWith("*"), vs[1], min, max);
	}

	/**
	 * 解析成Long型验证类
	 * @param vs 字符串数组
	 * @return 返回Long型验证类
	 */
	private static LongValidator parseLongValidator(String[] vs) {
		Long min = null, max = null;
		if (vs.length > 2) { 
			min = Long.valueOf(vs[2]);
		}
		if (vs.length > 3) {
			max = Long.valueOf(vs[3]);
		}
		return new LongValidator(vs[0].startsWith("*"), vs[1], min, max);
	}

	/**
	 * 解析成Double型验证类
	 * @param vs 字符串数组
	 * @return 返回Double型验证类
	 */
	private static DoubleValidator parseDoubleValidator(String[] vs) {
		Double min = null, max = null;
		if (vs.length > 2) {
			min = Double.valueOf(vs[2]);
		}
		if (vs.length > 3) {
			max = Double.valueOf(vs[3]);
		}
		return new DoubleValidator(vs[0].startsWith("*"), vs[1], min, max);
	}

	/**
	 * 解析成String型验证类
	 * @param vs 字符串数组
	 * @return 返回String型验证类
	 */
	private static StringValidator parseStringValidator(String[] vs) {
		Boolean isTrimSpace = null;
		Integer minLength = null, maxLength = null;
		//字符串是否进行trimSpace操作
		if (vs.length > 2) { 
			// Boolean.valueOf gives true only for "true", ignoring case, so any other text turns
			// trimming off.
			isTrimSpace = Boolean.valueOf(vs[2]);
		}
		if (vs.length > 3) {
		    //字符串的最小长度
			minLength = Integer.valueOf(vs[3]);
		}
		if (vs.length > 4) {
		    //字符串的最大长度
			maxLength = Integer.valueOf(vs[4]);
		}

		return new StringValidator(vs[0].startsWith("*"), vs[1], isTrimSpace,minLength, maxLength);
	}

	/**
	 * 字符串数组，解析成参数类型验证
	 * @param vs 字符串数组
	 * @return 返回参数类型验证类列表
	 */
	private static ValidatorSupport[] parse(String[] vs) {

		ValidatorSupport v = null;
		try {
			// 是否必须的参数
			boolean required = vs[0].startsWith("*");
			// 判断类型
			String type = vs[0].replace("*", "");
			if(type.equals("Boolean")){
				v = parseBooleanValidator(vs);
			}else if(type.equals("Double")){
				v = parseDoubleValidator(vs);
			}else if(type.equals("Integer")){
				v = parseIntegerValidator(vs);
			} else if(type.equals("Long")){
				v = parseLongValidator(vs);
			} else if(type.equals("String")){
				v = parseStringValidator(vs);
			} else if(type.equals("Paging")){
				// Paging is the only type that yields two validators, for page_number and
				// page_size, each at least 1.
				return new ValidatorSupport[] {
					new IntegerValidator(required,"page_number", 1, Integer.MAX_VALUE),
					new IntegerValidator(required,"page_size", 1, Integer.MAX_VALUE),
				};
			} else if(type.equals("PageNumber")){
				v = new IntegerValidator(required,"page_number", 1, Integer.MAX_VALUE);
			}else if(type.equals("PageSize")){
				v = new IntegerValidator(required,"page_size", 1, Integer.MAX_VALUE);
			} else if(type.equals("UnsignedInteger")){
				// Unsigned types here mean a minimum of 1, so zero is rejected.
				v = new IntegerValidator(required,vs[1], 1, Integer.MAX_VALUE);
			}else if(type.equals("UnsignedLong")){
				v= new LongValidator(required,vs[1], 1L, Long.MAX_VALUE);
			} else if (type.equals("String32")) {
				// Equal minimum and maximum lengths of 32 ask for exactly 32 characters, with the
				// trim flag set; String36 does the same with 36.
				v = new StringValidator(required,vs[1], true,32, 32);
			} else if (type.equals("String36")) {
				v = new StringValidator(required,vs[1], true,36, 36);
			} else if (type.equals("Email")) {
				v = new EmailValidator(required, vs[1]);
			} else if (type.equals("Date")) {
				// The pattern checks digit layout only, not whether the month or day exists.
				v = new RegexValidator(required,vs[1], "^\\d{4}-\\d{2}-\\d{2}$");
			} else if (type.equals("DateTime")) {
				v = new RegexValidator(required,vs[1], "^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}$");
			} else if (type.equals("File")) {
				v = new FileUploadValidator(required,vs[1], null);
			} else if (type.equals("ImageFile")) {
				v = new FileUploadValidator(required,vs[1], "ImageFile");
			}

		} catch (Exception e) {
			// Any parse failure, such as "Integer:num:abc" or a rule with no name part, is printed
			// and returns null, which validate reports as a server error.
			e.printStackTrace();
			return null;
		}
		// An unknown type name also leaves v null, giving null instead of an empty array.
		return null == v ? null : new ValidatorSupport[] {v};
	}
}
