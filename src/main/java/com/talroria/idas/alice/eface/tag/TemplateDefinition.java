/*
 * Holds the result of parsing one template. It has a root EfaceTag that the parser fills in place,
 * and four lists that the parser changes through their getters: processors, pre-processors,
 * interceptors and senders. It also holds a constants map that may be null, plus a name converter
 * and an engine that are set separately.
 */
package com.talroria.idas.alice.eface.tag;

import com.talroria.idas.alice.eface.base.EfaceMessageSender;
import com.talroria.idas.alice.eface.base.EfaceProcessor;
import com.talroria.idas.alice.eface.base.Interceptor;
import com.talroria.idas.alice.eface.base.NameConverter;
import com.talroria.idas.alice.eface.engine.EfaceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 模版定义
 */
public class TemplateDefinition {

    /**
     * 根节点(xml)
     */
    private final EfaceTag rootTag = new EfaceTag();

    //配置文件中常量
    private Map<String, String> constsMap;

    /**
     * The list references are final and the lists are mutable. Callers add to them through the
     * getters rather than replacing them.
     */
    private final List<EfaceProcessor> processors = new ArrayList<>();

    private final List<EfaceProcessor> preProcessors = new ArrayList<>();

    private final List<Interceptor> interceptors = new ArrayList<>();

    /**
     * After parsing, this holds the declared senders, or a single null entry when none were
     * declared.
     */
    private final List<EfaceMessageSender> senders = new ArrayList<>();

    private NameConverter nameConverter;

    private EfaceEngine efaceEngine;

    /**
     * The parser creates the map only when it meets the first _const, so getConstsMap returns null
     * for templates without constants.
     */
    public void setConstsMap(Map<String, String> constsMap) {
        this.constsMap = constsMap;
    }

    public Map<String, String> getConstsMap() {
        return constsMap;
    }

    public List<EfaceProcessor> getProcessors() {
        return processors;
    }

    public List<EfaceProcessor> getPreProcessors() {
        return preProcessors;
    }

    public List<Interceptor> getIntercepors() {
        return interceptors;
    }

    public EfaceTag getRootTag() {
        return rootTag;
    }

    public List<EfaceMessageSender> getSenders() {
        return senders;
    }

    public void setNameConverter(NameConverter nameConverter) {
        this.nameConverter = nameConverter;
    }

    public NameConverter getNameConverter() {
        return nameConverter;
    }

    public void setEfaceEngine(EfaceEngine efaceEngine) {
        this.efaceEngine = efaceEngine;
    }

    public EfaceEngine getEfaceEngine() {
        return efaceEngine;
    }
}
