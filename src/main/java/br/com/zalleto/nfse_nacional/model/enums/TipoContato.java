package br.com.zalleto.nfse_nacional.model.enums;

/**
 * Enumeration que representa o tipo do contato através da descrição caso seja
 * necessario um codigo e outro para exibição em telas
 *
 */

public enum TipoContato {

    /**
     * Ids are explicit shorts from 0 to 5. getId returns the field, not ordinal(), so reordering
     * keeps ids stable, but a new constant needs an unused id.
     */
    TELEFONE_RESIDENCIAL((short) 0, "Telefone Residencial"),
    EMAIL((short) 1, "E-mail"),
    CELULAR((short) 2, "Celular"),
    TELEFONE_COMERCIAL((short) 3, "Telefone Comercial"),
    SKYPE((short) 4, "Skype"),
    SITE((short) 5, "Site");

    private final short id;
    private final String descricao;

    TipoContato(final short id, final String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    public short getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
