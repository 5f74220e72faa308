/*
 * Spring Boot entry point: main starts the application context with auto-configuration, and
 * @EnableAsync turns on @Async method execution.
 */
package com.talroria.idas.alice;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@EnableAsync
public class IdasAliceUtilApplication {

	public static void main(String[] args) {
		SpringApplication.run(IdasAliceUtilApplication.class, args);
	}

}
