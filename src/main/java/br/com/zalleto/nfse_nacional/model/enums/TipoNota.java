package br.com.zalleto.nfse_nacional.model.enums;

/**
 * Enum para representar o tipo da nota
 *
 * P – Declaração Prestador T – Declaração Tomador C – NFSe Convencional A –
 * NFSe Avulsa O – Pessoa de outro Município
 *
 */

public enum TipoNota {

    /**
     * The single letter in valor is what of matches. The description is for display.
     */
    DEC_PRESTADOR("P", "Declaração Prestador"),
    DEC_TOMADOR("T", "Declaração Tomador"),
    NOTA_CONVENCIONAL("C", "NFS-e Convencional"),
    NOTA_AVULSA("A", "NFS-e Avulsa"),
    PRESTADOR_OUTRO_MUNICIPIO("O", "Pessoa de outro Município");

    private final String valor;
    private final String descricao;

    TipoNota(final String valor, final String descricao) {
        this.valor = valor;
        this.descricao = descricao;
    }

    public String getValor() {
        return this.valor;
    }

    public String getDescricao() {
        return this.descricao;
    }

    /**
     * Calls equals on the constant's valor, so a null argument returns null. Matching is
     * case-sensitive, so "p" finds nothing and also returns null.
     */
    public static TipoNota of(String valor) {
        for (final var tipo : TipoNota.values()) {
            if (tipo.getValor().equals(valor)) {
                return tipo;
            }
        }
        return null;
    }
}
