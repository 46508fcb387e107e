/*
 * Public static, non-final AdMob switches and banner unit id, changeable from anywhere in the app.
 */
package app.veldelix.livechatgirl;

public class VeldeLix_Const {
    public static boolean isActive_adMob = true;
    public static boolean ADMOB_FETCH_IDS = true;
    public static String ADMOB_BANNER_AD = "ca-app-pub-3940256099942544/6300978111";
}
