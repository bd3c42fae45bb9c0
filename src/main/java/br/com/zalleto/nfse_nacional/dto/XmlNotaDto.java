/*
 * Per-note result record. The success factory fills the key and the Base64 XML, and the error
 * factory fills only the message; the fields left out stay null.
 */
package br.com.zalleto.nfse_nacional.dto;

import java.io.Serializable;

public record XmlNotaDto(
        Integer codigo,
        String chaveNfse,
        String xmlBase64,
        String erro
) implements Serializable {

    public static XmlNotaDto sucesso(Integer codigo, String chaveNfse, String xmlBase64) {
        return new XmlNotaDto(codigo, chaveNfse, xmlBase64, null);
    }

    public static XmlNotaDto erro(Integer codigo, String erro) {
        return new XmlNotaDto(codigo, null, null, erro);
    }
}
