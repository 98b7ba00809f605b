/*
 * Loads the seed JSON from the given path with Gson and indexes its products and categories by id
 * in file order, giving each product a viewed count of 0 and an empty reviews array if it has
 * none. Static helpers read product fields, prefer a positive special price over the list price,
 * format amounts with two decimals in US locale, round to cents and average review ratings;
 * withChildren collects a category and its descendants breadth-first. placeholderPng builds a
 * 48-pixel square solid-colour PNG by hand, choosing the colour from the name's hash.
 */
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in replacement of the shop's REST API for local runs and tests: the seed catalogue read
 * from seed.json (categories, products with their stock, reviews and sales, and the shop's
 * content), with the lookups and money formatting the routes share, and the plain placeholder
 * images the server hands out for every picture.
 */
final class Catalog {

    final JsonObject seed;
    final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    final Map<Integer, JsonObject> categories = new LinkedHashMap<>();

    Catalog(String seedPath) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.has("reviews")) {
                p.add("reviews", new JsonArray());
            }
            p.addProperty("viewed", 0);
            products.put(p.get("id").getAsInt(), p);
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            categories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
    }

    JsonArray list(String name) {
        return seed.getAsJsonArray(name);
    }

    /** The entry of a seed list whose field equals the value, or null. */
    JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject product(String id) {
        try {
            return products.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    static int id(JsonObject p) {
        return p.get("id").getAsInt();
    }

    static int stock(JsonObject p) {
        return p.get("quantity").getAsInt();
    }

    static double price(JsonObject p) {
        return p.get("price").getAsDouble();
    }

    static double special(JsonObject p) {
        return p.get("special").getAsDouble();
    }

    /** The price a customer pays: the special price when there is one. */
    static double unitPrice(JsonObject p) {
        return special(p) > 0 ? special(p) : price(p);
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f AED", amount);
    }

    static String plain(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** The category and every category below it. */
    List<Integer> withChildren(int categoryId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(categoryId);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonObject c : categories.values()) {
                if (c.get("parent").getAsInt() == ids.get(i)) {
                    ids.add(id(c));
                }
            }
        }
        return ids;
    }

    boolean inCategory(JsonObject p, List<Integer> categoryIds) {
        return categoryIds.contains(p.get("category").getAsInt());
    }

    /** The average review rating as text, "0" without reviews. */
    static String rating(JsonObject p) {
        JsonArray reviews = p.getAsJsonArray("reviews");
        if (reviews.size() == 0) {
            return "0";
        }
        double sum = 0;
        for (JsonElement r : reviews) {
            sum += r.getAsJsonObject().get("rating").getAsDouble();
        }
        return String.format(Locale.US, "%.1f", sum / reviews.size());
    }

    /** A square PNG of one solid colour, the colour chosen by the image's name. */
    static byte[] placeholderPng(String name) throws IOException {
        int[] palette = {0x2E7D32, 0xC62828, 0x1565C0, 0xEF6C00, 0x6A1B9A, 0x00838F, 0x795548, 0x546E7A};
        int rgb = palette[Math.floorMod(name.hashCode(), palette.length)];
        int size = 48;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                zip.write(0);
                for (int x = 0; x < size; x++) {
                    zip.write(rgb >> 16);
                    zip.write(rgb >> 8);
                    zip.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(name);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
