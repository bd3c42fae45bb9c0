/*
 * Builds the beans for layout version 1.00. These are two XSD validators, one for NFS-e documents
 * and one for events, each compiled from a schema file on the classpath. There is also a JAXB
 * ObjectFactory and four Jaxb2Marshallers, each mapped to one root type and scanning the v100
 * packages it needs. The schemas load through the thread context class loader, so the files must
 * be on the application classpath at startup. Bean names carry a version suffix so these beans
 * coexist with the 1.01 set.
 */
package br.com.zalleto.nfse_nacional.config;

import br.com.zalleto.nfse_nacional.schema.v100.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCPedRegEvt;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCNFSe;

import javax.xml.XMLConstants;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.xml.sax.SAXException;

@Configuration
public class XSD_v1_00_Config {

  private static final Logger log = LoggerFactory.getLogger(XSD_v1_00_Config.class);

  @Bean
  Validator nfseXsdValidator_v1_00() throws SAXException {
    return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
            .newSchema(Thread.currentThread().getContextClassLoader().getResource("schema/v1.0/NFSe_v1.00.xsd"))
            .newValidator();
  }

  @Bean
  Validator eventoXsdValidator_v1_00() throws SAXException {
    return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
            .newSchema(Thread.currentThread().getContextClassLoader().getResource("schema/v1.0/evento_v1.00.xsd"))
            .newValidator();
  }

  @Bean
  ObjectFactory xmlFactory_v1_00() {
    return new ObjectFactory();
  }

  @Bean
  Jaxb2Marshaller NFSeMarshaller_v1_00() {
    log.trace("Montando bean do marshaller de NFSe...");
    var marshaller = new Jaxb2Marshaller();
    // The mapped root type plus the scanned nfse and common packages decide which classes this
    // JAXB context knows. The DPS marshaller below scans the same packages with a different root
    // type.
    marshaller.setMappedClass(TCNFSe.class);
    marshaller.setPackagesToScan(
            "br.com.zalleto.nfse_nacional.schema.v100.nfse",
            "br.com.zalleto.nfse_nacional.schema.v100.common"
    );
    return marshaller;
  }

  @Bean
  Jaxb2Marshaller DPSMarshaller_v1_00() {
    log.trace("Montando bean do marshaller de DPS...");
    var marshaller = new Jaxb2Marshaller();
    marshaller.setMappedClass(TCDPS.class);
    marshaller.setPackagesToScan(
            "br.com.zalleto.nfse_nacional.schema.v100.nfse",
            "br.com.zalleto.nfse_nacional.schema.v100.common"
    );
    return marshaller;
  }

  @Bean
  Jaxb2Marshaller EventoMarshaller_v1_00() {
    log.trace("Montando bean do marshaller de Evento...");
    var marshaller = new Jaxb2Marshaller();
    // Event marshallers scan the evento package instead of nfse, paired with common for the shared
    // types.
    marshaller.setMappedClass(TCEvento.class);
    marshaller.setPackagesToScan(
            "br.com.zalleto.nfse_nacional.schema.v100.evento",
            "br.com.zalleto.nfse_nacional.schema.v100.common"
    );
    return marshaller;
  }

  @Bean
  Jaxb2Marshaller PedRegEventoMarshaller_v1_00() {
    log.trace("Montando bean do marshaller de Pedido de Registro de Evento...");
    var marshaller = new Jaxb2Marshaller();
    // The registration-request marshaller uses the same packages as the event marshaller and
    // differs only in its TCPedRegEvt root type.
    marshaller.setMappedClass(TCPedRegEvt.class);
    marshaller.setPackagesToScan(
            "br.com.zalleto.nfse_nacional.schema.v100.evento",
            "br.com.zalleto.nfse_nacional.schema.v100.common"
    );
    return marshaller;
  }

}
