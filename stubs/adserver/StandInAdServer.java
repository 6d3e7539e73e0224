/*
 * A stand-in for mobad's ad server, which can't be had here; not the real server. A plain HTTP
 * server on the JDK's com.sun.net.httpserver, bound to localhost on a free port, that the example
 * and the tests start in-process. It holds the ads its caller adds per app id, answers each bid
 * with the next of that app's ads as a BidResponse, serves the image files kept in stubs/, answers
 * the show and click urls, and counts the bids and the hits on each url.
 */
package adserver;

import com.google.protobuf.nano.MessageNano;
import com.ralvotix.mobad.api.nano.BidResponse;
import com.ralvotix.mobad.api.nano.BidResponse$Ad;
import com.ralvotix.mobad.api.nano.BidResponse$Ad$MaterialMeta;
import com.ralvotix.mobad.api.nano.BidResponse$Ad$MaterialMeta$Image;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInAdServer {
    /** The size of the images kept in stubs/. */
    private static final int IMAGE_WIDTH = 90;
    private static final int IMAGE_HEIGHT = 160;

    private final HttpServer server;
    private final Map<String, List<BidResponse$Ad>> ads = new HashMap<>();
    private final Map<String, Integer> lifetimes = new HashMap<>();
    private final Map<String, Integer> bidsPerApp = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private int bids;

    public StandInAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /**
     * An ad for appId whose creative is the image file of that name in stubs/, and which expires
     * lifetimeSeconds after each bid that hands it out.
     */
    public synchronized void addAd(String appId, String adId, String image, String targetUrl, int lifetimeSeconds) {
        BidResponse$Ad$MaterialMeta$Image rspImage = new BidResponse$Ad$MaterialMeta$Image();
        rspImage.url = url("/image/" + image);
        rspImage.width = IMAGE_WIDTH;
        rspImage.height = IMAGE_HEIGHT;
        BidResponse$Ad$MaterialMeta creative = new BidResponse$Ad$MaterialMeta();
        creative.creativeType = BidResponse$Ad$MaterialMeta.IMAGE;
        creative.image = rspImage;
        creative.targetUrl = targetUrl;
        creative.showUrl = new String[]{url("/show/" + adId)};
        creative.clickUrl = new String[]{url("/click/" + adId)};
        BidResponse$Ad ad = new BidResponse$Ad();
        ad.adId = adId;
        ad.creative = creative;
        ads.computeIfAbsent(appId, key -> new ArrayList<>()).add(ad);
        lifetimes.put(adId, lifetimeSeconds);
    }

    public synchronized int bids() {
        return bids;
    }

    /** Requests that reached a path such as "/show/ad1" or "/click/ad1". */
    public synchronized int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path imageFile = Paths.get("stubs", path.substring(path.lastIndexOf('/') + 1));
        int status = 200;
        byte[] reply;
        if (path.equals("/bid")) {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = bid(new JSONObject(body).getString("appId"));
            } catch (JSONException e) {
                status = 400;
                reply = e.toString().getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.startsWith("/show/") || path.startsWith("/click/")) {
            synchronized (this) {
                hits.merge(path, 1, Integer::sum);
            }
            reply = "ok".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/image/") && Files.isRegularFile(imageFile)) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            reply = Files.readAllBytes(imageFile);
        } else {
            status = 404;
            reply = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The next of the app's ads in turn, or an empty ad list for an app it holds none for. */
    private synchronized byte[] bid(String appId) {
        bids++;
        BidResponse response = new BidResponse();
        List<BidResponse$Ad> appAds = ads.get(appId);
        if (appAds != null) {
            int turn = bidsPerApp.merge(appId, 1, Integer::sum) - 1;
            BidResponse$Ad ad = appAds.get(turn % appAds.size());
            response.ads = new BidResponse$Ad[]{ad};
            response.expirationTime = (int) (System.currentTimeMillis() / 1000 + lifetimes.get(ad.adId));
        }
        return MessageNano.toByteArray(response);
    }
}
