/*
 * Assembles an Intent whose extras come from a Bundle filled through chained put calls, and
 * reverses a byte-array encoding of extras on the receiving side. build merges the byte-array
 * values into the bundle and creates an Intent for the destination class, or a bare one. It
 * installs the bundle as the Intent's extras by reflection on the mExtras field, then drops the
 * builder's bundle. On receipt, decryptSecurityBundle replaces each byte-array extra with the
 * typed value it encodes: either a string of "type number, boundary, text", or a Java-serialized
 * object read through a class-name filter.
 */
package com.alratec.communication.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SecurityIntentBuilder {
	private final static String BUNDARY = "--SHILECLENOVOHCCSERCURITY--";
	/**
	 * Raw byte values kept apart from mbundle until build copies them in; created on the first
	 * byte[] put.
	 */
	private Map<String, byte[]> mParams;
	private Bundle mbundle;
	private Context mContext;
	private Class mCls;
	private String mAction;

	/**
	 * Type numbers written before the boundary in a base-type payload; a number with no case in
	 * putRightBaseTypeExtra, such as 9, leaves that key removed and unset.
	 */
	private interface Type {
		public int Integer = 1;
		public int String = 2;
		public int Boolean = 3;
		public int Long = 4;
		public int Float = 5;
		public int Double = 6;
		public int Character = 7;
		public int Short = 8;
		public int Parcelable = 9;
	}

	public SecurityIntentBuilder() {
		if (mbundle == null)
			mbundle = new Bundle();
	}

	public SecurityIntentBuilder(String action) {
		mAction = action;
		mbundle = new Bundle();
	}

	/**
	 * Goes through setDest, which also creates the bundle the other put methods write to.
	 */
	public SecurityIntentBuilder(Context ctx, Class<?> cls) {
		setDest(ctx, cls);
	}

	/**
	 * Can also be called after construction to change the target; an existing bundle and its
	 * values are kept.
	 */
	public SecurityIntentBuilder setDest(Context ctx, Class<?> cls) {
		this.mCls = cls;
		this.mContext = ctx;
		if (mbundle == null)
			mbundle = new Bundle();
		return this;
	}

	/**
	 * A later put with the same key replaces the earlier bytes; in build these entries are copied
	 * over any bundle value under the same key.
	 */
	public SecurityIntentBuilder put(String key, byte[] value) {
		if (mParams == null) {
			mParams = new HashMap<String, byte[]>();
		}

		mParams.put(key, value);
		return this;
	}

	public SecurityIntentBuilder put(String key, String value) {
		mbundle.putString(key, value);

		return this;
	}

	public SecurityIntentBuilder put(String key, int value) {
		mbundle.putInt(key, value);
		return this;
	}

	public SecurityIntentBuilder put(String key, long value) {
		mbundle.putLong(key, value);
		return this;
	}

	public SecurityIntentBuilder put(String key, float value) {
		mbundle.putFloat(key, value);
		return this;
	}

	public SecurityIntentBuilder put(String key, boolean value) {
		mbundle.putBoolean(key, value);
		return this;
	}

	public SecurityIntentBuilder put(String key, Serializable value) {
		mbundle.putSerializable(key, value);
		return this;
	}

	private static byte[] Obj2Bytes(Object o) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo;
		byte[] bytes = null;
		try {
			oo = new ObjectOutputStream(bo);

			oo.writeObject(o);
			bytes = bo.toByteArray();
			return bytes;
		} catch (IOException e1) {
			return null;
		} finally {
			try {
				bo.close();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Byte arrays are merged first so they are part of the Bundle installed as extras; mbundle is
	 * then nulled, so a second build returns an Intent without extras.
	 */
	public Intent build() {
		if (mParams != null && mbundle != null) {
			mbundle.putAll(createSecurityBundle(mParams));
		}
		Intent mIntent = createSecurityIntent(mbundle, mContext, mCls);
		// An action is set only when the action constructor supplied a non-empty one.
		if (!TextUtils.isEmpty(mAction)) {
			mIntent.setAction(mAction);
		}
		mbundle = null;
		return mIntent;
	}

	/**
	 * Copies each entry into a fresh Bundle as a byte array under the same key; null or empty
	 * input gives an empty Bundle.
	 */
	public static Bundle createSecurityBundle(Map<String, byte[]> data) {
		Bundle mBundle = new Bundle();
		if (data != null && !data.isEmpty() && data.keySet() != null) {
			Map<String, byte[]> encryptData = new HashMap<>();
			for (String key : data.keySet()) {
				encryptData.put(key, data.get(key));
			}
			mBundle.clear();
			for (String key : data.keySet()) {
				mBundle.putByteArray(key, data.get(key));
			}

		}
		return mBundle;
	}

	public static Intent createSecurityIntent(Map<String, byte[]> data,
			Context ctx, Class<?> cls) {
		Intent mIntent;
		if (ctx != null && cls != null) {
			mIntent = new Intent(ctx, cls);
		} else {
			mIntent = new Intent();
		}
		return mIntent;
	}

	/**
	 * Writes value2 straight into the Intent's private mExtras field, so the Intent holds that
	 * very Bundle object; a missing or inaccessible field is ignored and leaves the Intent
	 * unchanged.
	 */
	public static void setEncryptBundle(Intent value1, Bundle value2) {
		try {
			String fieldName = "mExtras";
			Field field = Intent.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(value1, value2);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * Both ctx and cls must be non-null for an explicit Intent; a null Bundle returns the Intent
	 * before any reflection.
	 */
	public static Intent createSecurityIntent(Bundle data, Context ctx,
			Class<?> cls) {
		Intent mIntent;
		if (ctx != null && cls != null) {
			mIntent = new Intent(ctx, cls);
		} else {
			mIntent = new Intent();
		}

		if (data == null) {
			return mIntent;
		}

		try {
			String fieldName = "mExtras";
			Field field = Intent.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(mIntent, data);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}

		setEncryptBundle(mIntent, data);

		return mIntent;
	}

	/**
	 * Works in two passes, first collecting every byte-array value, then removing and decoding
	 * each. Entries are thus removed while iterating a separate map's keys, not the Bundle's own
	 * key set. A null Bundle gives null; values that are not byte arrays stay untouched; the same
	 * Bundle is changed and returned.
	 */
	public static Bundle decryptSecurityBundle(Bundle value) {

		Map<String, byte[]> secuBundle = null;
		Set<String> rightBundleKey = null;
		if (value != null) {
			secuBundle = new HashMap<>();
			Set<String> keyset = value.keySet();
			if (keyset != null) {
				for (String key : keyset) {
					Object object = value.get(key);
					if (object instanceof byte[]) {
						secuBundle.put(key, (byte[]) object);
					}
				}
			} else {
				return null;
			}
		} else {
			return null;
		}

		if (secuBundle != null) {
			rightBundleKey = secuBundle.keySet();
			if (rightBundleKey != null) {
				for (String key : rightBundleKey) {
					value.remove(key);
					byte[] data = secuBundle.get(key);
					// Decoded with the platform default charset; a payload whose text contains the
					// boundary is read as a typed base value, anything else as serialized Java.
					String dataStr = new String(data);
					if (dataStr.contains(BUNDARY)) {
						try {
							putRightBaseTypeExtra(value, key, dataStr);
						} catch (Exception e) {
							// A bad number or type drops this key, since it was already removed
							// above.
							continue;
						}
					} else {
						// If deserialization fails or the class is refused, readObject gives null
						// and putRightTypeExtra stores nothing, so the key is lost.
						putRightTypeExtra(value, key, readObject(data));
					}
				}
			}
		}

		return value;
	}

	private static void putRightBaseTypeExtra(Bundle value, String key,
			String dataStr) throws Exception {
		// Example: "1 --SHILECLENOVOHCCSERCURITY--42" gives the text "42" here and, after the
		// boundary is stripped and trimmed, the type "1", so the key is stored as int 42.
		String str = dataStr.substring(
				dataStr.lastIndexOf(BUNDARY) + BUNDARY.length(),
				dataStr.length());
		String type = dataStr
				.substring(0,
						dataStr.lastIndexOf(BUNDARY) + BUNDARY.length())
				.replace(BUNDARY, "").trim();
		// A type that is not a number stays -1 and matches no case, so nothing is stored for the
		// key.
		int intType = -1;
		try {
			intType = Integer.parseInt(type);
		} catch (NumberFormatException e) {
		}
		switch (intType) {
			case Type.Integer:
				value.putInt(key, Integer.parseInt(str));
				break;
			case Type.String:
				value.putString(key, str);
				break;
			case Type.Boolean:
				value.putBoolean(key, Boolean.parseBoolean(str));
				break;
			case Type.Long:
				value.putLong(key, Long.parseLong(str));
				break;
			case Type.Float:
				value.putFloat(key, Float.parseFloat(str));
				break;
			case Type.Double:
				value.putDouble(key, Double.parseDouble(str));
				break;
			case Type.Character:
				// Keeps only the first character; empty text throws
				// ArrayIndexOutOfBoundsException, which the caller's catch turns into a dropped
				// key.
				value.putChar(key, str.toCharArray()[0]);
				break;
			case Type.Short:
				value.putShort(key, Short.parseShort(str));
				break;
		}
	}

	/**
	 * Reads the extras and writes them back into mExtras by reflection; any failure, including a
	 * null intent, is swallowed and the intent returned as given.
	 */
	public static Intent decryptSecurityIntent(Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			String fieldName = "mExtras";
			Field field = Intent.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(intent, bundle);
		} catch (Exception e) {
		}
		return intent;
	}

	private static Object readObject(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		Object value = null;
		ObjectInputStream oi = null;
		try {
			ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
			oi = new ObjectInputStream(bi) {
				// only an extra's types: plain values, their arrays and lists, the app's own classes
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Accepts primitive arrays such as [B or [I, and classes or arrays of classes
					// under java.lang, java.util or the two application package prefixes in the
					// pattern, e.g. java.util.ArrayList or [Ljava.lang.String;. Any other class
					// aborts the read with InvalidClassException.
					if (!desc.getName().matches("\\[+[BCDFIJSZ]|\\[*L?(java\\.lang|java\\.util|com\\.lenovo|com\\.alratec)\\.[^;]+;?")) {
						throw new InvalidClassException(desc.getName(), "not an extra's type");
					}
					return super.resolveClass(desc);
				}
			};
			value = oi.readObject();
			return value;
		} catch (IOException e) {
			// Read and class failures return null, since value is assigned only after a complete
			// read.
			return value;
		} catch (ClassNotFoundException e) {
			return value;
		} finally {
			try {
				if (oi != null) {
					oi.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Routes the decoded object to the matching typed Bundle setter; null adds nothing, and other
	 * Serializable types such as Short fall to the last branch.
	 */
	private static void putRightTypeExtra(Bundle value, String key, Object object) {
		if (object == null) {
			return;
		}
		if (object instanceof String) {
			value.putString(key, (String) object);
		} else if (object instanceof Integer) {
			value.putInt(key, (Integer) object);
		} else if (object instanceof Float) {
			value.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			value.putLong(key, (Long) object);
		} else if (object instanceof Double) {
			value.putDouble(key, (Double) object);
		} else if (object instanceof Character) {
			value.putChar(key, (Character) object);
		} else if (object instanceof Boolean) {
			value.putBoolean(key, (Boolean) object);
		} else if (object instanceof byte[]) {
			value.putByteArray(key, (byte[]) object);
		} else if (object instanceof ArrayList<?>) {
			try {
				value.putStringArrayList(key, (ArrayList<String>) object);
			} catch (ClassCastException e) {
				value.putSerializable(key, (Serializable) object);

			}
		} else if (object instanceof Serializable) {
			value.putSerializable(key, (Serializable) object);
		}
	}

}
