// Stand-in for two servers that can't be had here (see README): an internet radio station and the
// artist-info service that Constant.LASTFM names. Tests start it in-process; by hand:
//   java stubs/fakeserver/StationServer.java PORT AUDIOFILE TITLE...
package fakeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * On 127.0.0.1: "/" streams the audio file once for each title in turn, as ICY with the title as
 * StreamTitle when the client sends "Icy-MetaData: 1"; "/2.0/?method=artist.getinfo&artist=NAME"
 * answers artist.image with four entries whose "#text" are URLs of "/image/", a solid PNG.
 */
public class StationServer {

    public static final int METAINT = 8192;

    final HttpServer server;
    final byte[] audio;
    final String[] titles;
    /** The artist of the latest artist.getinfo request. */
    public volatile String asked;

    public StationServer(int port, byte[] audio, String... titles) throws IOException {
        this.audio = audio;
        this.titles = titles;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stream(exchange);
            }
        });
        server.createContext("/2.0/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                artistInfo(exchange);
            }
        });
        server.createContext("/image/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics graphics = image.getGraphics();
                graphics.setColor(Color.ORANGE);
                graphics.fillRect(0, 0, 64, 64);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                answer(exchange, "image/png", png.toByteArray());
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The root URL, "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void stream(HttpExchange exchange) throws IOException {
        boolean metadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.getResponseHeaders().set("icy-name", "Stand-in station");
        exchange.getResponseHeaders().set("icy-description", "The titles given in turn");
        exchange.getResponseHeaders().set("icy-br", "128");
        exchange.getResponseHeaders().set("icy-genre", "Test");
        exchange.getResponseHeaders().set("icy-url", url());
        if (metadata) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        }
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        try {
            int sent = 0;
            for (String title : titles) {
                for (int at = 0; at < audio.length; ) {
                    int length = metadata ? Math.min(audio.length - at, METAINT - sent) : audio.length - at;
                    out.write(audio, at, length);
                    at += length;
                    sent += length;
                    if (metadata && sent == METAINT) {
                        byte[] text = ("StreamTitle='" + title + "';").getBytes("UTF-8");
                        byte[] block = Arrays.copyOf(text, (text.length + 15) / 16 * 16);
                        out.write(block.length / 16);
                        out.write(block);
                        sent = 0;
                    }
                }
            }
            out.close();
        } catch (IOException e) {
            // The client went away.
        }
    }

    /**
     * This stub ignores api_key and format, always answers JSON, and fills only the artist's name
     * and image array. The Last.fm artist.getinfo method, by contrast, requires an api_key,
     * answers XML unless format=json is given, and returns many more fields.
     */
    void artistInfo(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String artist = null;
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("artist=")) {
                artist = URLDecoder.decode(parameter.substring("artist=".length()), "UTF-8");
                asked = artist;
            }
        }
        if (artist == null || !query.contains("method=artist.getinfo")) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        StringBuilder images = new StringBuilder();
        for (String size : new String[]{"small", "medium", "large", "extralarge"}) {
            images.append(images.length() == 0 ? "" : ",")
                    .append("{\"#text\":\"").append(url()).append("image/").append(size).append(".png\",\"size\":\"").append(size).append("\"}");
        }
        String json = "{\"artist\":{\"name\":\"" + artist.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"image\":[" + images + "]}}";
        answer(exchange, "application/json", json.getBytes("UTF-8"));
    }

    static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        StationServer station = new StationServer(Integer.parseInt(args[0]), Files.readAllBytes(Paths.get(args[1])), Arrays.copyOfRange(args, 2, args.length));
        System.out.println("Station: " + station.url());
        System.out.println("Constant.LASTFM: " + station.url() + "2.0/?method=artist.getinfo&artist=");
    }
}
