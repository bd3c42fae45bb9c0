/*
 * Two-state flag with codigo "0" or "1" and a description. There is no lookup method, so callers
 * read codigo directly.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum EnviarMDIC {
    NAO_ENVIAR("0", "Não enviar para o MDIC"),
    ENVIAR("1", "Enviar para o MDIC");

    public final String  codigo;
    public final String  descricao;

}
