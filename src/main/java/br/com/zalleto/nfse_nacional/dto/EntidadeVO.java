/*
 * Record holding an entity's identity, certificate bytes, encrypted certificate password,
 * municipality and postal code.
 */
package br.com.zalleto.nfse_nacional.dto;

import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.utils.DecryptTimestamp;

import java.io.Serializable;

public record EntidadeVO(Integer id,
                         String nome,
                         String cnpj,
                         byte[] certificado,
                         String senhaCertificado,
                         Municipio municipio,
                         String cep) implements Serializable {

    /**
     * Returns the stored password after passing it through DecryptTimestamp.decrypt; the encrypted
     * value stays in the record.
     */
    public String decryptSenhaCertificado() {
        return DecryptTimestamp.decrypt(senhaCertificado);
    }

}
