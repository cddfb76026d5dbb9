package com.lenovo.linkapp.updatedevice.modle;

/**
 * A dotted version such as "1.2.10" or "v1.3", compared part by part as numbers: "1.2.10" is
 * newer than "1.2.9", and a missing part counts as 0, so "1.2" equals "1.2.0". Characters other
 * than digits inside a part are ignored, and null or empty text is version 0.
 */
public class Version implements Comparable<Version> {

    private final long[] parts;

    public Version(String version) {
        String text = version == null ? "" : version.trim();
        String[] items = text.isEmpty() ? new String[0] : text.split("\\.");
        parts = new long[items.length];
        for (int i = 0; i < items.length; i++) {
            String digits = items[i].replaceAll("[^0-9]", "");
            try {
                parts[i] = digits.isEmpty() ? 0 : Long.parseLong(digits);
            } catch (NumberFormatException e) {
                parts[i] = Long.MAX_VALUE;
            }
        }
    }

    @Override
    public int compareTo(Version other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            long mine = i < parts.length ? parts[i] : 0;
            long theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        int last = parts.length - 1;
        while (last >= 0 && parts[last] == 0) {
            last--;
        }
        for (int i = 0; i <= last; i++) {
            hash = 31 * hash + (int) (parts[i] ^ (parts[i] >>> 32));
        }
        return hash;
    }
}
