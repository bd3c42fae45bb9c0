/*
 * Immutable response envelope holding a success flag, the NSU document entries and any
 * notifications, which Jackson builds via the builder.
 */
package br.com.zalleto.nfse_nacional.dto.nfse.via;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

import java.util.List;

@Value
@Builder
@Jacksonized
@JsonIgnoreProperties(ignoreUnknown = true)
public class DistribuicaoNsuDtoListResultado {
    Boolean sucesso;
    List<DistribuicaoNsuDto> dados;
    List<Notificacao> notificacoes;
}
