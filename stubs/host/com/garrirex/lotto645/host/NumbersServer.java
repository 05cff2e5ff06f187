/*
 * Replacement of the maker's numbers server, which can't be had here (not the real server): a small
 * HTTP server on loopback that computes the recommendation and candidate answers from a draws file
 * in the app's own format (one draw a line: round m date m six numbers m bonus, as
 * src/main/assets/draws.txt). Run: NumbersServer <port> [draws file] [shwc nshc gmcnt]
 */
package com.garrirex.lotto645.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class NumbersServer {

    private final List<String[]> draws = new ArrayList<>(); // newest first
    private final int showCount;
    private final int notShownCount;
    private final int gameCount;

    public NumbersServer(Path drawsFile, int showCount, int notShownCount, int gameCount) throws IOException {
        for (String line : Files.readAllLines(drawsFile, StandardCharsets.UTF_8)) {
            if (line.contains("m")) {
                draws.add(line.trim().split("m"));
            }
        }
        draws.sort((a, b) -> Integer.parseInt(b[0]) - Integer.parseInt(a[0]));
        this.showCount = showCount;
        this.notShownCount = notShownCount;
        this.gameCount = gameCount;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/calgrp/lotto645winrecm.php", exchange -> answer(exchange, "lotto645winrecm", "tr", false));
        server.createContext("/calgrp/advwinrecm.php", exchange -> answer(exchange, "lotto645advwinrecm", "advtr", true));
        server.start();
        return server;
    }

    private void answer(HttpExchange exchange, String arrayName, String versionParam, boolean advanced) throws IOException {
        String rows = "";
        if (!draws.isEmpty()) {
            String[] latest = draws.get(0);
            String trver = latest[1] + String.format("%04d", Integer.parseInt(latest[0]));
            if (!trver.equals(query(exchange).get(versionParam))) {
                rows = row(latest, trver, advanced);
            }
        }
        byte[] body = ("{\"" + arrayName + "\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String row(String[] latest, String trver, boolean advanced) {
        TreeSet<Integer> shown = shownIn(5);
        TreeSet<Integer> notShown = notIn(shown);
        int round = Integer.parseInt(latest[0]);
        StringBuilder row = new StringBuilder("{")
                .append(field("lotseq", round)).append(',')
                .append(field("lotdate", latest[1])).append(',')
                .append(field("shwv", packed(shown))).append(',')
                .append(field("nshv", packed(notShown))).append(',')
                .append(field("shwc", Math.min(showCount, shown.size()))).append(',')
                .append(field("nshc", Math.min(notShownCount, notShown.size()))).append(',')
                .append(field("gmcnt", gameCount)).append(',')
                .append(field("lotmsg", "제 " + (round + 1) + " 회 추천번호가 준비되었습니다.")).append(',')
                .append(field("trver", trver));
        if (advanced) {
            TreeSet<Integer> shown3 = shownIn(3);
            TreeSet<Integer> latestNumbers = new TreeSet<>();
            for (int i = 2; i <= 7; i++) {
                latestNumbers.add(Integer.parseInt(latest[i]));
            }
            row.append(',').append(field("shwv3", packed(shown3)))
                    .append(',').append(field("nshv3", packed(notIn(shown3))))
                    .append(',').append(field("incnum", dotted(latestNumbers)))
                    .append(',').append(field("outnum", dotted(notShown)))
                    .append(',').append(field("iodate", latest[1]));
        }
        return row.append('}').toString();
    }

    /** The distinct main numbers of the newest count draws. */
    private TreeSet<Integer> shownIn(int count) {
        TreeSet<Integer> numbers = new TreeSet<>();
        for (String[] draw : draws.subList(0, Math.min(count, draws.size()))) {
            for (int i = 2; i <= 7; i++) {
                numbers.add(Integer.parseInt(draw[i]));
            }
        }
        return numbers;
    }

    private static TreeSet<Integer> notIn(TreeSet<Integer> numbers) {
        TreeSet<Integer> rest = new TreeSet<>();
        for (int n = 1; n <= 45; n++) {
            if (!numbers.contains(n)) {
                rest.add(n);
            }
        }
        return rest;
    }

    /** Two digits a number: 3, 7, 12 give "030712". */
    private static String packed(TreeSet<Integer> numbers) {
        StringBuilder out = new StringBuilder();
        for (int n : numbers) {
            out.append(String.format("%02d", n));
        }
        return out.toString();
    }

    /** 3, 7, 12 give ".3.7.12." */
    private static String dotted(TreeSet<Integer> numbers) {
        StringBuilder out = new StringBuilder(".");
        for (int n : numbers) {
            out.append(n).append('.');
        }
        return out.toString();
    }

    private static String field(String name, Object value) {
        return "\"" + name + "\":" + (value instanceof Integer ? value.toString() : "\"" + value + "\"");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        Path drawsFile = Paths.get(args.length > 1 ? args[1] : "src/main/assets/draws.txt");
        int[] counts = {2, 2, 5};
        for (int i = 0; i < 3 && args.length > i + 2; i++) {
            counts[i] = Integer.parseInt(args[i + 2]);
        }
        HttpServer server = new NumbersServer(drawsFile, counts[0], counts[1], counts[2]).start(Integer.parseInt(args[0]));
        System.out.println("numbers server on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
