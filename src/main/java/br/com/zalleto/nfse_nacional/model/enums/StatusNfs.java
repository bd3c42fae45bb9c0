/*
 * Pairs each note status with a one-letter id and a description. The enum has no lookup from an id
 * back to a constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum StatusNfs {
    NORMAL("N", "Normal"),
    CANCELADA("C", "Cancelada"),
    SUBSTITUIDA("S", "Substituida"),
    EXTRAVIADA("E", "Extraviada");

    private final String id;
    private final String descricao;

    StatusNfs(final String id, final String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    public String getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
