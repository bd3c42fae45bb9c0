/*
 * Immutable notification with a numeric type, code and message, which Jackson builds through the
 * builder.
 */
package br.com.zalleto.nfse_nacional.dto.nfse.via;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Builder
@Jacksonized
public class Notificacao {
    Integer tipoNotificacao;
    String codigo;
    String mensagem;
}
