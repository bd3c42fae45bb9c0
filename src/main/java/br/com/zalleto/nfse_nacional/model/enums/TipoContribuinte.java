/*
 * Taxpayer kind (physical, legal or foreign), each with a numeric id equal to its ordinal.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TipoContribuinte {
    FISICA(0), JURIDICA(1), ESTRANGEIRA(2);

    private final int id;

    TipoContribuinte(final int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
