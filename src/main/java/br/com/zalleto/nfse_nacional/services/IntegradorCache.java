/*
 * Keeps received event holders in two in-memory lists, one per schema version, and carries them
 * across restarts in a gzip-compressed JSON file. init loads the file once after construction, the
 * add and get methods share the lists kept in the map, and destroy writes the whole map back. The
 * getters return the stored lists themselves, so changes made by callers are what the next dump
 * saves.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.schema.v100.evento.TCEvento;
import br.com.zalleto.nfse_nacional.utils.NsuObjectHolder;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Optional;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class IntegradorCache {

    private static final Logger log = LoggerFactory.getLogger(IntegradorCache.class);

    /**
     * Relative path, resolved against the process working directory.
     */
    private final Path cachePath = Path.of("logs.cached");
    private final HashMap<String, LinkedList<Object>> caches = new HashMap<>();
    /**
     * Becomes true only after a successful read; a missing or unreadable file leaves it false, so
     * a later call tries again.
     */
    private boolean loaded = false;

    @PostConstruct
    public void init() {
        loadFromFile();
    }

    public boolean areCachesEmpty() {
        return getEventos().isEmpty();
    }

    public synchronized void addEvento(NsuObjectHolder<TCEvento> evento) {
        getEventos().add(evento);
    }

    public synchronized void addEvento_v1_01(NsuObjectHolder<br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento> evento) {
        getEventos_v1_01().add(evento);
    }

    public synchronized LinkedList<NsuObjectHolder<TCEvento>> getEventos() {
        return getCache("adn_eventos");
    }

    public synchronized LinkedList<NsuObjectHolder<br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento>> getEventos_v1_01() {
        return getCache("adn_eventos_v1_01");
    }

    @SuppressWarnings("unchecked")
    private <V> LinkedList<V> getCache(String key) {
        // A list is created empty on first access, so a key exists in the map and in the dumped
        // file only after its getter or adder has run.
        return (LinkedList<V>) caches.computeIfAbsent(key, _k -> new LinkedList<>());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void loadFromFile() {
        if (loaded) {
            log.warn("Atenção! Houve uma tentativa de carregamento do cache, sendo que já foi carregado!");
            return;
        }
        if (Files.exists(cachePath)) {
            log.info("Carregando cache de arquivo...");
            try (GZIPInputStream inputStream = new GZIPInputStream(Files.newInputStream(cachePath))) {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode root = mapper.readTree(inputStream);
                TypeReference typeEvento = new TypeReference<LinkedList<NsuObjectHolder<TCEvento>>>() {
                };
                TypeReference typeEvento_v1_01 = new TypeReference<LinkedList<NsuObjectHolder<br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento>>>() {
                };
                // Each list is cut out of the tree, written back to JSON text and read with its
                // own generic type; a missing key falls back to "[]", giving an empty list.
                caches.put(
                        "adn_eventos",
                        new LinkedList<>((Collection) mapper.readValue(Optional.ofNullable(root.get("adn_eventos"))
                                .map(JsonNode::toString)
                                .orElse("[]"), typeEvento)));
                caches.put(
                        "adn_eventos_v1_01",
                        new LinkedList<>((Collection) mapper.readValue(Optional.ofNullable(root.get("adn_eventos_v1_01"))
                                .map(JsonNode::toString)
                                .orElse("[]"), typeEvento_v1_01)));
                loaded = true;
                return;
            } catch (IOException e) {
                // Jackson parse errors are also IOExceptions, so a corrupt file is deleted as well
                // and loading falls through with the lists left empty.
                log.debug("Erro ao carregar arquivo de cache: tentando apagar", e);
                try {
                    Files.deleteIfExists(cachePath);
                } catch (IOException ex) {
                    log.error("Erro ao tratar arquivo de cache: {}", ex, ex);
                }
            }
        }
        log.warn("Arquivo de cache não existente");
    }

    @SneakyThrows
    public void dumpToFile() {
        if (!Files.exists(cachePath)) {
            Files.createFile(cachePath);
        }
        ObjectMapper mapper = new ObjectMapper();
        // Files.newOutputStream truncates an existing file, so each dump replaces the previous
        // contents with the full map.
        GZIPOutputStream outputStream = new GZIPOutputStream(Files.newOutputStream(cachePath));
        try {
            // The map serializes as one JSON object whose fields are the cache keys, the shape
            // loadFromFile reads back.
            outputStream.write(mapper.writeValueAsBytes(caches));
            outputStream.flush();
        } finally {
            if (Collections.singletonList(outputStream).get(0) != null) {
                // Closing finishes the gzip stream; a file left without its trailer cannot be read
                // back by loadFromFile.
                outputStream.close();
            }
        }
    }

    @PreDestroy
    private void destroy() {
        log.debug("Dumping cache to file");
        dumpToFile();
    }

}
