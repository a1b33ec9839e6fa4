/*
 * Stateless static helpers that join strings, ints, longs and objects into a StringBuilder or
 * String, some of which also log the result through Log.w. A few take a caller's builder and
 * append to it, so that builder ends up changed. Others do small int or float arithmetic, wrap a
 * logged error in a RemoteException, or read a binder from a Parcel. No method here calls another
 * or keeps any state between calls.
 */
package app.common.text.support;

import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.dynamic.IObjectWrapper;

import app.movie.pages.PageViews;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TextBuilders {
    /**
     * Parts are appended in argument order, with ints written in decimal, so ("a", 1, "b", 2, "c")
     * gives "a1b2c"; a null String appends as "null".
     */
    public static StringBuilder buildFiveParts(String str, int i, String str2, int i2, String str3) {
        return new StringBuilder().append(str).append(i).append(str2).append(i2).append(str3);
    }

    public static StringBuilder concatTwo(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    /**
     * Each int goes with the key that follows it and is boxed to Integer; a repeated key keeps the
     * last value, so if str equals str4 the map holds i4.
     */
    public static void putFourEntries(int i, HashMap hashMap, String str, int i2, String str2, int i3, String str3, int i4, String str4) {
        hashMap.put(str, i);
        hashMap.put(str2, i2);
        hashMap.put(str3, i3);
        hashMap.put(str4, i4);
    }

    /**
     * The tag is the last argument and the message is str followed by i, so ("count=", 3, "Tag")
     * logs "count=3" under "Tag".
     */
    public static void logWarningWithInt(String str, int i, String str2) {
        Log.w(str2, str + i);
    }

    public static void logWarningConcat(String str, String str2, String str3) {
        Log.w(str3, str + str2);
    }

    public static void appendMixedParts(StringBuilder sb, int i, String str, int i2, String str2) {
        sb.append(i);
        sb.append(str);
        sb.append(i2);
        sb.append(str2);
    }

    /**
     * The logged message is the whole builder, including any text it held before this call, not
     * just the two parts added here.
     */
    public static void appendAndLog(StringBuilder sb, String str, String str2, String str3) {
        sb.append(str);
        sb.append(str2);
        Log.w(str3, sb.toString());
    }

    public static void appendFourParts(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    /**
     * The error and its throwable are logged under the tag "Ads", but the returned RemoteException
     * carries no message or cause, and the caller must throw it.
     */
    public static RemoteException createRemoteException(String str, Throwable th) {
        Log.e("Ads", str, th);
        return new RemoteException();
    }

    public static void appendThreeAndLog(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        Log.w(str4, sb.toString());
    }

    /**
     * The parcel is recycled right after its binder is read, so the caller must not touch it
     * afterwards, and the binder must be the next value in it.
     */
    public static IObjectWrapper readBinderInterface(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    /**
     * The first int only sets the builder's starting capacity and is never appended, so (16,
     * "id=", 7) returns "id=7".
     */
    public static String buildStringWithCapacity(int i, String str, int i2) {
        return new StringBuilder(i).append(str).append(i2).toString();
    }

    public static String buildFiveWithCapacity(int i, String str, int i2, String str2, int i3) {
        return new StringBuilder(i).append(str).append(i2).append(str2).append(i3).toString();
    }

    public static String buildThreeWithCapacity(int i, String str, String str2) {
        return new StringBuilder(i).append(str).append(str2).toString();
    }

    /**
     * Subtracts the offset, scales, then adds the base, so (5, 1, 2, 3) gives (5 - 1) * 2 + 3 =
     * 11.
     */
    public static float scaleAndOffsetFloat(float f2, float f3, float f4, float f5) {
        return ((f2 - f3) * f4) + f5;
    }

    /**
     * Multiplication comes before the truncating division, so (7, 3, 2, 1) gives 21 / 2 = 10, plus
     * 1 = 11. The product can wrap in int, and i3 of zero throws ArithmeticException.
     */
    public static int scaleAndOffsetInt(int i, int i2, int i3, int i4) {
        return ((i * i2) / i3) + i4;
    }

    public static String buildThreeStringsWithCapacity(int i, String str, String str2, String str3) {
        return new StringBuilder(i).append(str).append(str2).append(str3).toString();
    }

    /**
     * The class's simple name is written twice, once before each separator string, and the
     * caller's builder keeps all the added text.
     */
    public static String appendClassNames(Class cls, StringBuilder sb, String str, String str2) {
        sb.append(cls.getSimpleName());
        sb.append(str);
        sb.append(cls.getSimpleName());
        sb.append(str2);
        return sb.toString();
    }

    public static String concatInt(String str, int i) {
        return str + i;
    }

    public static String concatIntString(String str, int i, String str2) {
        return str + i + str2;
    }

    public static String concatIntStringInt(String str, int i, String str2, int i2) {
        return str + i + str2 + i2;
    }

    public static String concatLong(String str, long j) {
        return str + j;
    }

    public static String concatLongString(String str, long j, String str2) {
        return str + j + str2;
    }

    public static String concatUri(String str, Uri uri) {
        return str + uri;
    }

    /**
     * The PageViews value is joined through its toString(), or as "null" when it is null.
     */
    public static String concatObjectString(String str, PageViews sharedViews, String str2) {
        return str + sharedViews + str2;
    }

    /**
     * String.valueOf turns a null str into "null", so (null, 5) gives 9, while ("abc", 5) gives 8.
     */
    public static int lengthPlusInt(String str, int i) {
        return String.valueOf(str).length() + i;
    }

    /**
     * Class.toString() adds a "class " or "interface " prefix before the full name, unlike the
     * simple names used in appendClassNames.
     */
    public static String concatClassString(String str, Class cls, String str2, int i) {
        return str + cls + str2 + i;
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

    public static String concatThree(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    public static String concatType(String str, Type type) {
        return str + type;
    }

    public static String appendIntAndString(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static String appendTwoAndBuild(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static String appendThreeAndBuild(StringBuilder sb, String str, String str2, String str3) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }

    /**
     * The parser's position description comes first, then str, and the result includes any earlier
     * builder content.
     */
    public static String appendPosition(XmlPullParser xmlPullParser, StringBuilder sb, String str) {
        sb.append(xmlPullParser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    public static StringBuilder newBuilderFive(int i, String str, int i2, String str2, int i3) {
        return new StringBuilder(i).append(str).append(i2).append(str2).append(i3);
    }

    public static StringBuilder newBuilderFour(int i, String str, String str2, String str3, String str4) {
        return new StringBuilder(i).append(str).append(str2).append(str3).append(str4);
    }

    /**
     * A null str throws NullPointerException, and both the addition and the multiplication are int
     * operations that can wrap.
     */
    public static int hashScaled(String str, int i, int i2) {
        return (str.hashCode() + i) * i2;
    }

    public static StringBuilder newBuilderWith(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderThree(String str, int i, String str2) {
        return new StringBuilder().append(str).append(i).append(str2);
    }
}
