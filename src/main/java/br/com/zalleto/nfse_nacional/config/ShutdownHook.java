/*
 * Registers a JVM shutdown hook that sets the public shutdownInitiaded flag and logs a warning
 * once, so running code can read the flag to notice that the process is ending.
 */
package br.com.zalleto.nfse_nacional.config;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShutdownHook {

  private static final Logger log = LoggerFactory.getLogger(ShutdownHook.class);
  public static final AtomicBoolean shutdownInitiaded = new AtomicBoolean(false);

  private static final AtomicBoolean registeredHook = new AtomicBoolean(false);

  /**
   * Being synchronized and checking registeredHook makes repeated calls do nothing.
   */
  public static synchronized void registerHook() {
    if (!registeredHook.get()) {
      log.info("Registrando o hook de shutdown {} class in loader {}",
              ShutdownHook.class,
              ShutdownHook.class.getClassLoader()
      );
      registeredHook.set(true);
      Runtime.getRuntime().addShutdownHook(new Thread(() -> {
        if (!shutdownInitiaded.get()) {
          log.warn("\n\n<!!!---- Processo de encerramento iniciado, por favor aguarde ----!!!>\n\n");
          shutdownInitiaded.set(true);
        }
      }));
    }
  }
}
