/*
 * Holds one promotion's image URL, package name and app id read from JSON, plus show counters that
 * callers set and read.
 */
package promo.config;

import org.json.JSONObject;

public class PromoConfig {
    /**
     * The show counters start at 0 and are never read from the JSON.
     */
    private int showCount;
    private int maxShowCount;
    private String imgUrl;        // 图片URL
    private String packName;        // 应用包名
    private String spreadAppId;

    /**
     * A missing key leaves its field null; an exception is printed, and any keys after the failing
     * one stay unread.
     */
    public PromoConfig(JSONObject json) {
        try {
            if (json.has("img_url")) {
                imgUrl = json.getString("img_url");
            }
            if (json.has("pack_name")) {
                packName = json.getString("pack_name");
            }
            if (json.has("spread_app_id")) {
                // optString is used here, unlike the two getString calls above.
                spreadAppId = json.optString("spread_app_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getShowCount() {
        return showCount;
    }

    public String getPackName() {
        return packName;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }
}
