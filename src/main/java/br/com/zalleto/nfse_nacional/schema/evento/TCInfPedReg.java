package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de TCInfPedReg complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfPedReg", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
        "tpAmb", "verAplic", "dhEvento", "cnpjAutor", "cpfAutor", "chNFSe", "nPedRegEvento", "e101101", "e105102", "e101103", "e105104", "e105105", "e202201", "e203202", "e204203", "e205204", "e202205", "e203206", "e204207", "e205208", "e305101", "e305102", "e305103"})
public class TCInfPedReg {

    // tpAmb, verAplic and dhEvento come first in propOrder and are required. All three are plain
    // text, so no value range or date format is enforced here.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String tpAmb;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String verAplic;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String dhEvento;
    // CNPJAutor and CPFAutor are both optional, and this class does not check them against each
    // other. JAXB writes whichever is non-null, both if both are set and neither if both are null.
    @XmlElement(name = "CNPJAutor", namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String cnpjAutor;
    @XmlElement(name = "CPFAutor", namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String cpfAutor;
    // chNFSe and nPedRegEvento are required text elements. They are stored exactly as given, with
    // no length or format check.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String chNFSe;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String nPedRegEvento;
    // Every e-prefixed block is optional and is left out of the output when null. propOrder fixes
    // their order, which is not numeric: e105102 comes before e101103, and e202201 before e203202.
    // Any new block must be inserted into propOrder at the matching position, not merely declared.
    // Each field holds the TE type with the same digits, e.g. e105102 holds a TE105102.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE101101 e101101;
    // e105102 holds the substitution block, which adds a required chSubstituta to the xDesc,
    // cMotivo and xMotivo elements it shares with TE101101.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE105102 e105102;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE101103 e101103;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE105104 e105104;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE105105 e105105;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE202201 e202201;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE203202 e203202;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE204203 e204203;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE205204 e205204;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE202205 e202205;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE203206 e203206;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE204207 e204207;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE205208 e205208;
    // The e305 blocks are the last three entries in propOrder and are written after all the e2
    // blocks.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE305101 e305101;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE305102 e305102;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TE305103 e305103;
    // Id is a required attribute of this element and stays out of propOrder. As with the elements,
    // only the annotation decides the XML name.
    @XmlAttribute(name = "Id", required = true)
    protected String id;

    /**
     * Obtém o valor da propriedade tpAmb.
     */
    public String getTpAmb() {
        return tpAmb;
    }

    /**
     * Define o valor da propriedade tpAmb.
     */
    public void setTpAmb(String value) {
        this.tpAmb = value;
    }

    /**
     * Obtém o valor da propriedade verAplic.
     */
    public String getVerAplic() {
        return verAplic;
    }

    /**
     * Define o valor da propriedade verAplic.
     */
    public void setVerAplic(String value) {
        this.verAplic = value;
    }

    /**
     * Obtém o valor da propriedade dhEvento.
     */
    public String getDhEvento() {
        return dhEvento;
    }

    /**
     * Define o valor da propriedade dhEvento.
     */
    public void setDhEvento(String value) {
        this.dhEvento = value;
    }

    /**
     * Obtém o valor da propriedade cnpjAutor.
     */
    public String getCNPJAutor() {
        // Accessors use upper-case prefixes (getCNPJAutor) while fields stay camelCase. With FIELD
        // access the XML names come from the field annotations, not from these method names.
        return cnpjAutor;
    }

    /**
     * Define o valor da propriedade cnpjAutor.
     */
    public void setCNPJAutor(String value) {
        this.cnpjAutor = value;
    }

    /**
     * Obtém o valor da propriedade cpfAutor.
     */
    public String getCPFAutor() {
        return cpfAutor;
    }

    /**
     * Define o valor da propriedade cpfAutor.
     */
    public void setCPFAutor(String value) {
        this.cpfAutor = value;
    }

    /**
     * Obtém o valor da propriedade chNFSe.
     */
    public String getChNFSe() {
        return chNFSe;
    }

    /**
     * Define o valor da propriedade chNFSe.
     */
    public void setChNFSe(String value) {
        this.chNFSe = value;
    }

    /**
     * Obtém o valor da propriedade nPedRegEvento.
     */
    public String getNPedRegEvento() {
        return nPedRegEvento;
    }

    /**
     * Define o valor da propriedade nPedRegEvento.
     */
    public void setNPedRegEvento(String value) {
        this.nPedRegEvento = value;
    }

    /**
     * Obtém o valor da propriedade e101101.
     */
    public TE101101 getE101101() {
        return e101101;
    }

    /**
     * Define o valor da propriedade e101101.
     */
    public void setE101101(TE101101 value) {
        this.e101101 = value;
    }

    /**
     * Obtém o valor da propriedade e105102.
     */
    public TE105102 getE105102() {
        return e105102;
    }

    /**
     * Define o valor da propriedade e105102.
     */
    public void setE105102(TE105102 value) {
        this.e105102 = value;
    }

    /**
     * Obtém o valor da propriedade e101103.
     */
    public TE101103 getE101103() {
        return e101103;
    }

    /**
     * Define o valor da propriedade e101103.
     */
    public void setE101103(TE101103 value) {
        this.e101103 = value;
    }

    /**
     * Obtém o valor da propriedade e105104.
     */
    public TE105104 getE105104() {
        return e105104;
    }

    /**
     * Define o valor da propriedade e105104.
     */
    public void setE105104(TE105104 value) {
        this.e105104 = value;
    }

    /**
     * Obtém o valor da propriedade e105105.
     */
    public TE105105 getE105105() {
        return e105105;
    }

    /**
     * Define o valor da propriedade e105105.
     */
    public void setE105105(TE105105 value) {
        this.e105105 = value;
    }

    /**
     * Obtém o valor da propriedade e202201.
     */
    public TE202201 getE202201() {
        return e202201;
    }

    /**
     * Define o valor da propriedade e202201.
     */
    public void setE202201(TE202201 value) {
        this.e202201 = value;
    }

    /**
     * Obtém o valor da propriedade e203202.
     */
    public TE203202 getE203202() {
        return e203202;
    }

    /**
     * Define o valor da propriedade e203202.
     */
    public void setE203202(TE203202 value) {
        this.e203202 = value;
    }

    /**
     * Obtém o valor da propriedade e204203.
     */
    public TE204203 getE204203() {
        return e204203;
    }

    /**
     * Define o valor da propriedade e204203.
     */
    public void setE204203(TE204203 value) {
        this.e204203 = value;
    }

    /**
     * Obtém o valor da propriedade e205204.
     */
    public TE205204 getE205204() {
        return e205204;
    }

    /**
     * Define o valor da propriedade e205204.
     */
    public void setE205204(TE205204 value) {
        this.e205204 = value;
    }

    /**
     * Obtém o valor da propriedade e202205.
     */
    public TE202205 getE202205() {
        return e202205;
    }

    /**
     * Define o valor da propriedade e202205.
     */
    public void setE202205(TE202205 value) {
        this.e202205 = value;
    }

    /**
     * Obtém o valor da propriedade e203206.
     */
    public TE203206 getE203206() {
        return e203206;
    }

    /**
     * Define o valor da propriedade e203206.
     */
    public void setE203206(TE203206 value) {
        this.e203206 = value;
    }

    /**
     * Obtém o valor da propriedade e204207.
     */
    public TE204207 getE204207() {
        return e204207;
    }

    /**
     * Define o valor da propriedade e204207.
     */
    public void setE204207(TE204207 value) {
        this.e204207 = value;
    }

    /**
     * Obtém o valor da propriedade e205208.
     */
    public TE205208 getE205208() {
        return e205208;
    }

    /**
     * Define o valor da propriedade e205208.
     */
    public void setE205208(TE205208 value) {
        this.e205208 = value;
    }

    /**
     * Obtém o valor da propriedade e305101.
     */
    public TE305101 getE305101() {
        return e305101;
    }

    /**
     * Define o valor da propriedade e305101.
     */
    public void setE305101(TE305101 value) {
        this.e305101 = value;
    }

    /**
     * Obtém o valor da propriedade e305102.
     */
    public TE305102 getE305102() {
        return e305102;
    }

    /**
     * Define o valor da propriedade e305102.
     */
    public void setE305102(TE305102 value) {
        this.e305102 = value;
    }

    /**
     * Obtém o valor da propriedade e305103.
     */
    public TE305103 getE305103() {
        return e305103;
    }

    /**
     * Define o valor da propriedade e305103.
     */
    public void setE305103(TE305103 value) {
        this.e305103 = value;
    }

    /**
     * Obtém o valor da propriedade id.
     */
    public String getId() {
        return id;
    }

    /**
     * Define o valor da propriedade id.
     */
    public void setId(String value) {
        this.id = value;
    }

}
