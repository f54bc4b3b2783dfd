// Part of the stand-in server for local runs and tests: the in-memory bank state, seeded from a data file.
package stubserver;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bank's whole state. Each top-level section of the data file binds to a public field here;
 * sections no service reads yet are ignored. Services lock on the Bank while they read or change it.
 */
public final class Bank {
    /** System property naming the data file; without it, /bank.json is read from the class path. */
    public static final String DATA_PROPERTY = "stubserver.bank";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** The IWS settings: the presets and the stamp of their last change. */
    public Iws iws = new Iws();

    /** Folder of the data file, which holds iws_assets/; null when the file is not on disk. */
    Path dataDir;

    public static final class Iws {
        /** Sent to the app as each preset's lastUpdate; a status check with another value needs an update. */
        public String lastUpdate;
        /** Whether the current settings are a mandatory update. */
        public boolean mandatory;
        public List<Preset> presets = new ArrayList<>();
    }

    public static final class Preset {
        public String fiActivationId;
        /** PRESET tag (e.g. resources_url) to the name of a folder under iws_assets/. */
        public Map<String, String> assets = new LinkedHashMap<>();
        /** PRESET tags as written; "${server}" in a text stands for the server's base URL. */
        public ObjectNode tags;
    }

    public static Bank load() {
        try {
            String file = System.getProperty(DATA_PROPERTY);
            if (file != null) {
                return load(Paths.get(file));
            }
            URL url = Bank.class.getResource("/bank.json");
            if (url == null) {
                throw new IllegalStateException("no /bank.json on the class path and no -D" + DATA_PROPERTY);
            }
            if ("file".equals(url.getProtocol())) {
                return load(Paths.get(url.toURI()));
            }
            try (InputStream in = url.openStream()) {
                return read(in, null);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot read the bank data", e);
        }
    }

    public static Bank load(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return read(in, file.toAbsolutePath().getParent());
        }
    }

    private static Bank read(InputStream in, Path dataDir) throws IOException {
        Bank bank = MAPPER.readValue(in, Bank.class);
        bank.dataDir = dataDir;
        for (Preset preset : bank.iws.presets) {
            if (preset.fiActivationId == null || preset.tags == null || !preset.tags.hasNonNull("NAME")) {
                throw new IllegalStateException("each preset needs fiActivationId and tags.NAME");
            }
        }
        if (bank.iws.lastUpdate == null) {
            bank.iws.lastUpdate = stamp(LocalDateTime.now());
        }
        return bank;
    }

    /** Records a change of the IWS settings: a new lastUpdate stamp, mandatory or not. */
    public synchronized void publishSettings(boolean mandatory) {
        LocalDateTime now = LocalDateTime.now();
        while (stamp(now).equals(iws.lastUpdate)) {
            now = now.plusNanos(1_000_000);
        }
        iws.lastUpdate = stamp(now);
        iws.mandatory = mandatory;
    }

    private static String stamp(LocalDateTime time) {
        return time.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS"));
    }
}
