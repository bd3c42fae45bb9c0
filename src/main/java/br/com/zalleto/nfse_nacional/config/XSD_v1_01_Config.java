/*
 * Builds the layout 1.01 counterparts of the 1.00 beans: validators for NFS-e and event documents
 * compiled from the v1.01 schema files, a v101 ObjectFactory, and four marshallers, each with its
 * own root type. Every bean here refers only to v101 classes and schema paths. Callers choose a
 * version by injecting the suffixed bean name or type. The schema files are resolved through the
 * thread context class loader when the context starts.
 */
package br.com.zalleto.nfse_nacional.config;

import br.com.zalleto.nfse_nacional.schema.v101.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCPedRegEvt;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCNFSe;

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
public class XSD_v1_01_Config {

  private static final Logger log = LoggerFactory.getLogger(XSD_v1_01_Config.class);

  @Bean
  Validator nfseXsdValidator_v1_01() throws SAXException {
    return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
            .newSchema(Thread.currentThread().getContextClassLoader().getResource("schema/v1.01/NFSe_v1.01.xsd"))
            .newValidator();
  }

  @Bean
  Validator eventoXsdValidator_v1_01() throws SAXException {
    return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
            .newSchema(Thread.currentThread().getContextClassLoader().getResource("schema/v1.01/evento_v1.01.xsd"))
            .newValidator();
  }

  @Bean
  ObjectFactory xmlFactory_v1_01() {
    return new ObjectFactory();
  }

  @Bean
  Jaxb2Marshaller NFSeMarshaller_v1_01() {
    log.trace("Montando bean do marshaller de NFSe...");
    var marshaller = new Jaxb2Marshaller();
    // TCNFSe is the root type, and the nfse and common v101 packages supply every class that JAXB
    // may need to bind.
    marshaller.setMappedClass(TCNFSe.class);
    marshaller.setPackagesToScan(
            "br.com.zalleto.nfse_nacional.schema.v101.nfse",
            "br.com.zalleto.nfse_nacional.schema.v101.common"
    );
    return marshaller;
  }

  @Bean
  Jaxb2Marshaller DPSMarshaller_v1_01() {
    log.trace("Montando bean do marshaller de DPS...");
    var marshaller = new Jaxb2Marshaller();
    // TCDPS is the root over the same v101 package pair, so NFS-e and DPS marshallers differ only
    // in their root type.
    marshaller.setMappedClass(TCDPS.class);
    marshaller.setPackagesToScan(
            "br.com.zalleto.nfse_nacional.schema.v101.nfse",
            "br.com.zalleto.nfse_nacional.schema.v101.common"
    );
    return marshaller;
  }

  @Bean
  Jaxb2Marshaller EventoMarshaller_v1_01() {
    log.trace("Montando bean do marshaller de Evento...");
    var marshaller = new Jaxb2Marshaller();
    // Events use the evento package with common, so the NFS-e types are not part of this JAXB
    // context.
    marshaller.setMappedClass(TCEvento.class);
    marshaller.setPackagesToScan(
            "br.com.zalleto.nfse_nacional.schema.v101.evento",
            "br.com.zalleto.nfse_nacional.schema.v101.common"
    );
    return marshaller;
  }

  @Bean
  Jaxb2Marshaller PedRegEventoMarshaller_v1_01() {
    log.trace("Montando bean do marshaller de Pedido de Registro de Evento...");
    var marshaller = new Jaxb2Marshaller();
    // The registration-request marshaller shares the event packages and differs only in its
    // TCPedRegEvt root type.
    marshaller.setMappedClass(TCPedRegEvt.class);
    marshaller.setPackagesToScan(
            "br.com.zalleto.nfse_nacional.schema.v101.evento",
            "br.com.zalleto.nfse_nacional.schema.v101.common"
    );
    return marshaller;
  }

}
