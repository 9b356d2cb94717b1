/*
 * Keeps small pieces of app state across launches. The user location goes in the "lf_prefence"
 * preferences file, and the user object is serialized into a private app file. A token, a user id,
 * home category and ticket strings, a URL and a search history go in the "token" preferences file.
 * The location and the user are held in static fields, so the first read loads from storage and
 * later reads return the same object until a setter replaces it or cleanUserInfo drops the user.
 * Every method is static, and each call needs a Context only to reach storage.
 */
package lf.com.shopmall;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lf.com.shopmall.entity.PUser;

public class PCache {
    /**
     * Name of the private app file that setCacheUser writes and getCacheUser reads the serialized
     * user from.
     */
    private static final String USER_FILE_NAME = "lf_local_user";
    /**
     * In-memory copy of the user; null means it has not been loaded yet or was dropped by
     * cleanUserInfo.
     */
    private static PUser userCacheInMemory;
    /**
     * Cached location; null until the first getUserLocation or setUserLocation call.
     */
    private static Location location;

    public PCache() {
    }

    /**
     * Builds the location only on the first call, from the strings setUserLocation stored. Missing
     * keys default to "0", so a fresh install yields latitude 0 and longitude 0. Later calls
     * return the same object and ignore the context.
     */
    public static Location getUserLocation(Context context){
        if(location == null){
            location = new Location("local");
            SharedPreferences pref = context.getSharedPreferences("lf_prefence", Context.MODE_PRIVATE);
            location.setLatitude(Double.valueOf(pref.getString("latitude_string","0")));
            location.setLongitude(Double.valueOf(pref.getString("longitude_string","0")));
        }
        return location;
    }

    /**
     * Replaces the in-memory location at once and stores both coordinates as String.valueOf
     * doubles, which Double.valueOf in getUserLocation parses back. apply() writes to disk in the
     * background, and l must not be null because its coordinates are read.
     */
    public static void setUserLocation(Context context , Location l){
        location = l;
        SharedPreferences pref = context.getSharedPreferences("lf_prefence", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("latitude_string" , String.valueOf(l.getLatitude()));
        editor.putString("longitude_string", String.valueOf(l.getLongitude()));
        editor.apply();
    }

    /**
     * Sets the in-memory user before writing, so a failed write still leaves the new user in
     * memory; write errors are only printed. A null user is rejected with NullPointerException
     * before anything changes.
     */
    public static synchronized void setCacheUser(Context context,PUser user) {
        if (user == null) {
            throw new NullPointerException("User is null!");
        } else {
            userCacheInMemory = user;

            // MODE_PRIVATE replaces the file instead of appending to it. The file is
            // closed on a write error too.
            try (FileOutputStream fileOutputStream = context.openFileOutput(USER_FILE_NAME, Context.MODE_PRIVATE)) {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(user);
                objectOutputStream.flush();
                objectOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the file only while nothing is cached. Any failure, such as a missing file on first
     * launch, caches and returns a new empty PUser, so later calls stop retrying the file. The
     * exception below is reached only if the read succeeds but yields null.
     */
    public static PUser getCacheUser(Context context) {
        if (userCacheInMemory == null) {
            try (FileInputStream fileInputStream = context.openFileInput(USER_FILE_NAME)) {
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                Object object = objectInputStream.readObject();
                objectInputStream.close();
                if (object != null) {
                    userCacheInMemory = (PUser)object;
                }
            } catch (Exception e) {
                e.printStackTrace();
                userCacheInMemory = new PUser();
            }
        }
        if (userCacheInMemory == null) {
            throw new NullPointerException("You must set local user first!!!");
        } else {
            return userCacheInMemory;
        }
    }

    /**
     * Removes only the token and the in-memory user. The user file stays, so the next getCacheUser
     * reads the last saved user back from it.
     */
    public static void cleanUserInfo(Context context ) {
        SharedPreferences mSharedPreferences =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =mSharedPreferences.edit();
        editor.remove("token");
        editor.apply();
        userCacheInMemory=null;
    }

    public static void setToken(Context context,String key)
    {
        SharedPreferences mSharedPreferences =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =mSharedPreferences.edit();
        editor.putString("token",key);
        editor.apply();
    }

    /**
     * Reports whether a token key exists, not its value; a stored empty string still counts as
     * present.
     */
    public static boolean getToken(Context context)
    {
        SharedPreferences spf =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return spf.contains("token");
    }

    public static void setHomeCates(Context context,String data)
    {
        SharedPreferences mSharedPreferences =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =mSharedPreferences.edit();
        editor.putString("extra_home_data",data);
        editor.apply();
    }

    /**
     * Returns "" when setHomeCates has never been called.
     */
    public static String getHomeCates(Context context)
    {
        SharedPreferences spf =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return spf.getString("extra_home_data","");
    }

    /**
     * 历史搜索记录
     * @param context
     * @param key
     */
    public static void setHisSearch(Context context,String key)
    {
        // Null or empty keys are ignored.
        if(!TextUtils.isEmpty(key)) {
            String old = getHisSearchStr(context);
            String s = ActParams.SPLIT;
            // 前面补分隔符，使第一条记录也能被查重
            if ((s + old).indexOf(s + key + s) == -1) {
                // New keys are prepended, so the string runs newest first and always ends with the
                // separator. With s as the separator, saving "a" stores "a"+s, and saving "b" then
                // stores "b"+s+"a"+s. Saving "a" again finds s+"a"+s in s+"b"+s+"a"+s, so nothing
                // is written and "a" is not moved to the front.
                SharedPreferences mSharedPreferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("extra_search", key + s + old);
                editor.apply();
            }
        }
    }

    /**
     * Returns the raw stored string, trailing separator included, or "" if nothing is stored.
     */
    public static String getHisSearchStr(Context context)
    {
        SharedPreferences spf =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return spf.getString("extra_search","");
    }

    /**
     * Splits the history newest first and returns at most its first 9 entries. String.split drops
     * the trailing empty piece left by the final separator. The cap applies only here;
     * setHisSearch does not trim the stored string.
     */
    public static List<String> getHisSearch(Context context)
    {
        SharedPreferences spf =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        List<String> stringList = new ArrayList<>();
        String hisStr = spf.getString("extra_search","");
        if(TextUtils.isEmpty(hisStr))
            return stringList;
        String s = ActParams.SPLIT;
        stringList=new ArrayList<>(Arrays.asList(hisStr.split(s)));
        if(stringList.size()>9){
            return stringList.subList(0,9);
        }else{
            return stringList;
        }
    }

    /**
     * Removes only the history key; the other values in the "token" file stay.
     */
    public static void cleanHisSearch(Context context) {
        SharedPreferences spf =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        spf.edit().remove("extra_search").apply();
    }

    public static void setUserId(Context context,String key)
    {
        SharedPreferences mSharedPreferences =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =mSharedPreferences.edit();
        editor.putString("extra_user_id",key);
        editor.apply();
    }

    /**
     * Returns "0" when no id has been stored.
     */
    public static String getUserId(Context context)
    {
        SharedPreferences spf =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return spf.getString("extra_user_id","0");
    }

    /**
     * 保存首页券数据
     * @param context
     * @param data
     */
    public static void setHomeTickets(Context context,String data)
    {
        SharedPreferences mSharedPreferences =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =mSharedPreferences.edit();
        editor.putString("extra_home_data_ticket",data);
        editor.apply();
    }

    /**
     * Reads the value that setHomeTickets stores, or "" if none.
     */
    public static String getTickets(Context context)
    {
        SharedPreferences spf =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return spf.getString("extra_home_data_ticket","");
    }

    public static void setUrl(Context context,String data)
    {
        SharedPreferences mSharedPreferences =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =mSharedPreferences.edit();
        editor.putString("extra_URL",data);
        editor.apply();
    }

    /**
     * Returns "" when setUrl has never been called.
     */
    public static String getUrl(Context context)
    {
        SharedPreferences spf =context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return spf.getString("extra_URL","");
    }
}
