package com.talroria.idas.alice;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Boots the Spring context; component scanning starts from this package.
 */
@SpringBootApplication
public class IdasAliceUtilApplication {

	public static void main(String[] args) {
		SpringApplication.run(IdasAliceUtilApplication.class, args);
	}

}
