/*
 * Gives each thread its own JPA entity manager, created on first use and kept in a map for later
 * calls, and runs tasks on it with an optional transaction and an optional external lock. call
 * returns the task's value, while run returns nothing and flushes before committing. A nested call
 * on the same thread reuses the manager and any open transaction, and the inner call commits that
 * transaction. clearEMs and shutdown are the only places where managers are cleared or closed.
 */
package br.com.zalleto.nfse_nacional.services.data;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class NfsePersistenceManager {

    private static final Logger log = LoggerFactory.getLogger(NfsePersistenceManager.class);

    private static final ReentrantLock entityManagerMapLock = new ReentrantLock();

    /**
     * Static, so task ids are unique across all instances and increase from 0. They appear only in
     * logs and as the task's second argument.
     */
    private static final AtomicLong sessionTaskCounter = new AtomicLong(0);

    private final EntityManagerFactory emf;

    /**
     * Holds one entity manager per thread, so entities that a thread loads stay managed in that
     * thread's manager across calls.
     */
    private final Map<Thread, EntityManager> entityManagerMap = new ConcurrentHashMap<>();

    @PostConstruct
    public void init() {
        log.info("Initializing NFSe Persistence Manager...");

    }

    @PreDestroy
    public void shutdown() {        
        // Closes every manager before dropping the entries, because clearing the map alone would
        // leave them open.
        clearEMs(true);        
        entityManagerMap.clear();
    }
        
    /**
     * Detaches all entities from every manager and, when close is true, also closes each one that
     * is still open. The entries stay in the map.
     */
    public void clearEMs(boolean close) {
        entityManagerMap.forEach((key, em) -> {
            em.clear();
            if (close && em.isOpen()) {
                em.close();
            }
        });
    }

    public <T> T call(Function<EntityManager, T> task, boolean transaction) {
        return call((em, ignoreTaskId) -> task.apply(em), transaction);
    }

    public <T> T call(BiFunction<EntityManager, Long, T> task, boolean transaction) {
        return call(task, transaction, null);
    }

    public <T> T call(BiFunction<EntityManager, Long, T> task, boolean transaction, ReentrantLock lock) {
        // For example, the first task run by the application gets id 0, and the next one, from any
        // thread, gets 1.
        long comId = sessionTaskCounter.getAndIncrement();
        log.trace("Submitted command {} : {}", comId, task);
        EntityManager em;
        entityManagerMapLock.lock();
        try {
            em = entityManagerMap.computeIfAbsent(Thread.currentThread(), threadName -> emf.createEntityManager());
        } finally {
            entityManagerMapLock.unlock();
        }
        // A caller-supplied lock serializes the tasks that share it. It is taken after the manager
        // lookup and released in finally, even when the task throws.
        if (lock != null) {
            lock.lock();
        }
        // Timing starts after the lock is held, so time spent waiting for the lock is not counted.
        long start = System.currentTimeMillis();
        try {
            log.trace("Executing call {} in em {}", comId, em);
            if (transaction && !em.getTransaction().isActive()) {
                em.getTransaction().begin();
            }
            T res = task.apply(em, comId);
            // Commits only if the transaction is still active, since the task may have ended it
            // itself.
            if (transaction && em.getTransaction().isActive()) {
                em.getTransaction().commit();
            }
            return res;
        } catch (Exception e) {
            // The exception is rethrown after the rollback, so callers see the original failure.
            if (transaction && em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            throw e;
        } finally {
            long end = System.currentTimeMillis();
            if (lock != null) {
                lock.unlock();
            }
            // For example, 1250 ms is logged as 1.25s.
            log.trace("Time to execute call {}: {}s", comId, (end - start) / 1000.0);
        }
    }

    public void run(Consumer<EntityManager> task, boolean transaction) {
        run((em, ignoreTaskId) -> task.accept(em), transaction);
    }

    public void run(BiConsumer<EntityManager, Long> task, boolean transaction) {
        run(task, transaction, null);
    }

    public void run(BiConsumer<EntityManager, Long> task, boolean transaction, ReentrantLock lock) {
        long comId = sessionTaskCounter.getAndIncrement();
        log.trace("Submitting command {} : {}", comId, task);
        EntityManager em;
        entityManagerMapLock.lock();
        try {
            em = entityManagerMap.computeIfAbsent(Thread.currentThread(), threadName -> emf.createEntityManager());
        } finally {
            entityManagerMapLock.unlock();
        }
        if (lock != null) {
            lock.lock();
        }
        long start = System.currentTimeMillis();
        try {
            log.trace("Executing run {} in em {}", comId, em);
            if (transaction && !em.getTransaction().isActive()) {
                em.getTransaction().begin();
            }
            task.accept(em, comId);
            if (transaction && em.getTransaction().isActive()) {
                // Unlike call, this flushes pending changes explicitly before the commit.
                em.flush();
                em.getTransaction().commit();
            }
        } catch (Exception e) {
            if (transaction && em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            throw e;
        } finally {
            long end = System.currentTimeMillis();
            if (lock != null) {
                lock.unlock();
            }
            log.trace("Time to execute run {}: {}s", comId, (end - start) / 1000.0);
        }
    }

    public NfsePersistenceManager(final EntityManagerFactory emf) {
        this.emf = emf;
    }

}
