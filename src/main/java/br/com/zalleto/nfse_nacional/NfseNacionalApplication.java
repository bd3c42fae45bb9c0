/*
 * Starts the Spring Boot application with scheduled tasks and Feign HTTP clients enabled, after a
 * shutdown hook has been registered.
 */
package br.com.zalleto.nfse_nacional;

import br.com.zalleto.nfse_nacional.config.ShutdownHook;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@EnableFeignClients
@SpringBootApplication
public class NfseNacionalApplication {

	static {
		// A static initializer runs when the class loads, so this registration happens before main
		// reaches SpringApplication.run.
		ShutdownHook.registerHook();
	}
	
	public static void main(String[] args) {
		SpringApplication.run(NfseNacionalApplication.class, args);
	}

}
