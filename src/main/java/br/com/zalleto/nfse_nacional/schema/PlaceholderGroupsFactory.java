/*
 * Builds minimal filler groups for NFS-e documents, with one overload of each builder per schema
 * version. The v1.00 overloads take the v1.00 common ObjectFactory and return v1.00 types, and the
 * v1.01 overloads do the same for v1.01. Each builder creates its object through the given factory
 * and fills the fields with fixed values. Only the date or the service value comes from the
 * caller.
 */
package br.com.zalleto.nfse_nacional.schema;

import br.com.zalleto.nfse_nacional.schema.v100.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCAtvEvento;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCComExterior;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoObra;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;

import java.time.LocalDate;

public final class PlaceholderGroupsFactory {

    public static TCAtvEvento placeholderAtvEvento(ObjectFactory factory,
            LocalDate data) {
        TCAtvEvento atvEvento = factory.createTCAtvEvento();
        atvEvento.setXNome("S/N");
        // The date is formatted once, and the same text is used as both the start and the end, so
        // the placeholder activity spans a single day.
        String formatted = BuildXmlUtils.formatToDate(data);
        atvEvento.setDtIni(formatted);
        atvEvento.setDtFim(formatted);
        atvEvento.setIdAtvEvt("S/N");
        return atvEvento;
    }

    /**
     * Sets the same fields with the same values as the v1.00 overload above, using v1.01 types.
     */
    public static br.com.zalleto.nfse_nacional.schema.v101.nfse.TCAtvEvento placeholderAtvEvento(br.com.zalleto.nfse_nacional.schema.v101.common.ObjectFactory factory,
            LocalDate data) {
        br.com.zalleto.nfse_nacional.schema.v101.nfse.TCAtvEvento atvEvento = factory.createTCAtvEvento();
        atvEvento.setXNome("S/N");
        String formatted = BuildXmlUtils.formatToDate(data);
        atvEvento.setDtIni(formatted);
        atvEvento.setDtFim(formatted);
        atvEvento.setIdAtvEvt("S/N");
        return atvEvento;
    }

    /**
     * Only the work code is set, to the fixed text "S/N".
     */
    public static TCInfoObra placeholderObra(ObjectFactory factory) {
        TCInfoObra obra = factory.createTCInfoObra();
        obra.setCObra("S/N");
        return obra;
    }

    public static br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoObra placeholderObra(br.com.zalleto.nfse_nacional.schema.v101.common.ObjectFactory factory) {
        br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoObra obra = factory.createTCInfoObra();
        obra.setCObra("S/N");
        return obra;
    }

    /**
     * Every field except the service value gets a fixed code; valorServico is passed unchanged to
     * BuildXmlUtils.format.
     */
    public static TCComExterior placeholderComExt(ObjectFactory factory,
            Double valorServico) {
        TCComExterior comExt = factory.createTCComExterior();
        comExt.setMdPrestacao("0");
        comExt.setVincPrest("0");
        comExt.setTpMoeda("040");
        comExt.setVServMoeda(BuildXmlUtils.format(valorServico));
        comExt.setMecAFComexP("00");
        comExt.setMecAFComexT("00");
        comExt.setMovTempBens("0");
        comExt.setMdic("0");
        return comExt;
    }

    public static br.com.zalleto.nfse_nacional.schema.v101.nfse.TCComExterior placeholderComExt(br.com.zalleto.nfse_nacional.schema.v101.common.ObjectFactory factory,
            Double valorServico) {
        br.com.zalleto.nfse_nacional.schema.v101.nfse.TCComExterior comExt = factory.createTCComExterior();
        comExt.setMdPrestacao("0");
        comExt.setVincPrest("0");
        comExt.setTpMoeda("040");
        comExt.setVServMoeda(BuildXmlUtils.format(valorServico));
        comExt.setMecAFComexP("00");
        comExt.setMecAFComexT("00");
        comExt.setMovTempBens("0");
        comExt.setMdic("0");
        return comExt;
    }
}
