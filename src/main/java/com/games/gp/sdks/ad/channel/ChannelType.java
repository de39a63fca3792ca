/*
 * Lists the ad channels, gives each a lowercase name and maps it to its BaseChannel singleton.
 * Manager returns a fixed singleton for most channels and loads the vivo one by reflection, so
 * that class can be absent. It falls back to DefaultChannel for Null or when reflection fails.
 * paresType turns a string into a constant and yields Null for anything it cannot match.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.channel.tt.TTManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;

import java.lang.reflect.Method;
import java.util.Locale;

public enum ChannelType {

    /**
     * Null has an empty name, so error texts built from getName for it begin with an underscore,
     * for example _Video_cache_error.
     */
    Null(""),
    vungle("vungle"),
    unity("unity"),
    admob("admob"),
    facebook("facebook"),
    tt("tt"),
    vivo("vivo"),
    gmg("gmg");


    private String _name = "";

    ChannelType(String name) {
        _name = name;
    }

    public BaseChannel Manager() {
        BaseChannel instance;
        switch (this) {
            case facebook:
                instance = FacebookManager.getInstance();
                break;
            case admob:
                instance = AdMobManager.getInstance();
                break;
            case vungle:
                instance = VungleManager.getInstance();
                break;
            case unity:
                instance = UnityManager.getInstance();
                break;
            case tt:
                instance = TTManager.getInstance();
                break;
            case gmg:
                instance = MobiGameManager.getInstance();
                break;
            case vivo:
                // Resolved at run time by class name, so the build need not include this channel's
                // class.
                instance = reflectManager("com.games.gp.sdks.ad.channel.vivo.VIVOManager");
                break;
            // Null reaches this branch.
            default:
                instance = DefaultChannel.GetInstance();
                break;
        }
        return instance;
    }

    /**
     * 检查类是否存在，如果存在的话就反射取值引用
     * 如果不存在，则返回默认的空实现，方便调用不报错
     */
    private BaseChannel reflectManager(String clsPath) {
        BaseChannel channel = null;

        Class<?> cls;
        try {
            // Any Throwable is printed and replaced by DefaultChannel, whether from a missing
            // class, a missing getInstance, a failed invoke or a wrong type. getInstance must be
            // public and static, since getMethod finds only public methods and invoke is given a
            // null target.
            cls = Class.forName(clsPath);
            Method method = cls.getMethod("getInstance");
            if (method != null) {
                channel = (BaseChannel) method.invoke(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            channel = DefaultChannel.GetInstance();
        }

        return channel;
    }

    public String getName() {
        return _name;
    }

    /**
     * Lowercases with Locale.ROOT before valueOf, so "AdMob" gives admob. Unknown text, null input
     * and any spelling of "null" all end in the caught exception and give Null, since no constant
     * is named "null" in lowercase.
     */
    public static ChannelType paresType(String _type_name) {

        ChannelType _type = Null;

        try {
            _type = ChannelType.valueOf(_type_name.toLowerCase(Locale.ROOT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _type;

    }

}
