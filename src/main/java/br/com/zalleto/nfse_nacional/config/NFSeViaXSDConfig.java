/*
 * Defines two separate JAXB marshallers, one for processed NFS-e documents and one for processed
 * events. Each scans the shared signature package plus its own schema package.
 */
package br.com.zalleto.nfse_nacional.config;

import br.com.zalleto.nfse_nacional.schema.via.v100.evento.TCEventoViaProc;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCNFSeViaProc;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;

@Configuration
public class NFSeViaXSDConfig {

    /**
     * Keeping the two marshallers in separate beans keeps the nfse and evento packages in separate
     * contexts. Because both beans share the type Jaxb2Marshaller, injection points must choose
     * one by name.
     */
    @Bean
    Jaxb2Marshaller nfseViaMarshaller() {
        var marshaller = new Jaxb2Marshaller();

        marshaller.setMappedClass(TCNFSeViaProc.class);
        marshaller.setPackagesToScan(
                "br.com.zalleto.nfse_nacional.schema.via.signature",
                "br.com.zalleto.nfse_nacional.schema.via.v100.nfse"
        );

        return marshaller;
    }

    @Bean
    Jaxb2Marshaller eventoViaMarshaller() {
        var marshaller = new Jaxb2Marshaller();

        marshaller.setMappedClass(TCEventoViaProc.class);
        marshaller.setPackagesToScan(
                "br.com.zalleto.nfse_nacional.schema.via.signature",
                "br.com.zalleto.nfse_nacional.schema.via.v100.evento"
        );

        return marshaller;
    }
}
