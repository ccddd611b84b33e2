// Server stand-in (stubs/server): the ad store and the banner endpoints.
package zhike.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Ads seeded from data/ads.json, one row per ad with the keys the app reads and submits
 * (ad_id, user_phone, ad_title, ad_linktag "weblink"/"sourcegood", ad_link, ad_image_url,
 * ad_weizhi home/sourcegood/company/need/huashu, ad_counttag, ad_countnum) plus ad_click.
 * AdBannerInfoGet: {"weizhi"} in the envelope, the ads of that position out ("null" when none).
 * AdBannerInfoClick: the plain ad id in, its ad_click counted.
 */
public class AdApi {
    private final ZhikeServer server;
    public final List<Map<String, String>> ads = Collections.synchronizedList(new ArrayList<>());

    AdApi(ZhikeServer server) {
        this.server = server;
        ads.addAll(server.readRows("ads.json"));
        server.handle("AdBannerInfoGet", this::bannerGet);
        server.handle("AdBannerInfoClick", this::bannerClick);
    }

    /** Stores a new ad under the next ad_id, with no clicks yet. */
    public synchronized Map<String, String> add(Map<String, String> ad) {
        int next = 1;
        for (Map<String, String> row : find(null)) {
            next = Math.max(next, Integer.parseInt(row.get("ad_id")) + 1);
        }
        ad.put("ad_id", String.valueOf(next));
        ad.put("ad_click", "0");
        ads.add(ad);
        return ad;
    }

    /** The ads of a position (all when null), in store order. */
    public List<Map<String, String>> find(String weizhi) {
        List<Map<String, String>> rows = new ArrayList<>();
        synchronized (ads) {
            for (Map<String, String> ad : ads) {
                if (weizhi == null || weizhi.equals(ad.get("ad_weizhi"))) {
                    rows.add(ad);
                }
            }
        }
        return rows;
    }

    Reply bannerGet(Request request) {
        return Reply.sealedArray(server, find(request.need("weizhi")));
    }

    Reply bannerClick(Request request) {
        String id = request.body.trim();
        for (Map<String, String> ad : find(null)) {
            if (id.equals(ad.get("ad_id"))) {
                synchronized (ad) {
                    ad.put("ad_click", String.valueOf(Integer.parseInt(ad.get("ad_click")) + 1));
                }
                return Reply.plain("true");
            }
        }
        return Reply.plain("false");
    }
}
