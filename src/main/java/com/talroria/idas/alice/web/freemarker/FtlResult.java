/*
 * Renders, as a Struts result, a FreeMarker template whose text is supplied as a string instead of
 * read from a file. The text is registered under the location name in a static
 * StringTemplateLoader, which is searched before the classpath. The template is then compiled and
 * processed against the model, and the output goes to this instance's writer, a StringWriter
 * unless replaced. The four-argument doExecute stores the text, pushes the data onto the value
 * stack and calls the location-based doExecute. The loader and settings are static and shared by
 * every instance.
 */
package com.talroria.idas.alice.web.freemarker;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.util.ValueStack;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.StringTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;
import freemarker.template.TemplateModel;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.views.freemarker.FreemarkerResult;

/**
 * <div> 将数据模型按给定的ftl文本解析输出 </div>
 */
public class FtlResult extends FreemarkerResult  {
    private static final long serialVersionUID = 370624011014326518L;

    /**
     * Output sink; by default the rendered text is collected in memory and can be read back
     * through getWriter.
     */
    private Writer writer = new StringWriter();

    /**
     * Request attribute key for the buffer that nested templates in the same request write into.
     */
    private static final String PARENT_TEMPLATE_WRITER = FtlResult.class.getName() + ".parentWriter";

    private static MultiTemplateLoader templateLoader = null; // 模板加载器，先查StringTemplateLoader中的字符串模板，再查classpath下的ClassTemplateLoader

    private static StringTemplateLoader stringTemplateLoader = new StringTemplateLoader();

    private static Properties props;

    static {
        props = new Properties();

        templateLoader = new MultiTemplateLoader(new TemplateLoader[] { stringTemplateLoader,
                new ClassTemplateLoader(FtlResult.class, "/")});

        // These settings are applied to the configuration on each doExecute call.
        props.put("default_encoding", "utf-8");
        props.put("locale", "zh_CN");
    }

    // 需要映射ftl内容的数据
    private String ftlStr;

    /*
     * <div> (non-Javadoc) </div>
     * @see org.apache.struts2.views.freemarker.FreemarkerResult#doExecute(java.lang.String, com.opensymphony.xwork2.ActionInvocation)
     */
    public void doExecute(String locationArg, ActionInvocation invocation) throws IOException, TemplateException {
        this.location = locationArg;
        this.configuration = getConfiguration();
        this.wrapper = getObjectWrapper();

        ActionContext ctx = invocation.getInvocationContext();
        HttpServletRequest req = (HttpServletRequest) ctx.get(ServletActionContext.HTTP_REQUEST);

        // Loader and settings are set on the manager's configuration at every call, so that
        // configuration uses them for the template loaded here.
        configuration.setTemplateLoader(templateLoader);
        configuration.setSettings(props);

        // Registered before getTemplate so the string loader, which is searched first, serves this
        // text ahead of a classpath file with the same name. The cached template of that name is
        // dropped so the new text is used at once, and the lock keeps another request's text out.
        final Template template;
        synchronized (stringTemplateLoader) {
            stringTemplateLoader.putTemplate(locationArg, ftlStr);
            configuration.removeTemplateFromCache(locationArg);
            template = configuration.getTemplate(locationArg);
        }
        // The model is built from the value stack, so data pushed by the four-argument doExecute
        // is visible to the template.
        TemplateModel model = createModel();

        // 初始化模板
        if (!preTemplateProcess(template, model)) {
            return;
        }

        try {
            writer = getWriter();

            // When output need not be complete before writing and errors are not rethrown, the
            // template renders straight into the writer; otherwise it renders into a buffer first,
            // so a failing template writes nothing to the writer.
            if (!isWriteIfCompleted()
                    && (configuration.getTemplateExceptionHandler() != TemplateExceptionHandler.RETHROW_HANDLER)) {
                template.process(model, writer);
            } else {
                CharArrayWriter parentCharArrayWriter = (CharArrayWriter) req.getAttribute(PARENT_TEMPLATE_WRITER);
                // The outermost template of a request creates the buffer and stores it on the
                // request; nested templates find it and append to it, and only the outermost
                // copies the whole buffer to its writer.
                boolean isTopTemplate = (parentCharArrayWriter == null);

                if (isTopTemplate) {
                    parentCharArrayWriter = new CharArrayWriter();
                    req.setAttribute(PARENT_TEMPLATE_WRITER, parentCharArrayWriter);
                }

                try {
                    template.process(model, parentCharArrayWriter);

                    if (isTopTemplate && parentCharArrayWriter != null) {
                        parentCharArrayWriter.flush();
                        parentCharArrayWriter.writeTo(writer);
                    }
                } finally {
                    // Only the template that created the buffer removes it, and it does so even
                    // when processing throws, so the next top-level render starts with no buffer.
                    if (isTopTemplate && parentCharArrayWriter != null) {
                        req.removeAttribute(PARENT_TEMPLATE_WRITER);
                        parentCharArrayWriter.close();
                    }
                }
            }
        } finally {
            postTemplateProcess(template, model);
        }
    }

    /**
     * doExecute takes its sink from this method, so an override here redirects the output.
     */
    public Writer getWriter() throws IOException {
        return writer;
    }

    /*
     * <div> (non-Javadoc) </div>
     * @see org.apache.struts2.views.freemarker.FreemarkerResult#getConfiguration()
     */
    protected Configuration getConfiguration() {
        return freemarkerManager.getConfiguration(ServletActionContext.getServletContext());
    }

    public String getFtlStr() {
        return ftlStr;
    }

    public void setFtlStr(String ftlStr) {
        this.ftlStr = ftlStr;
    }

    /**
     * <div> 给予ftl模板与数据模型，进行解析输出 </div>
     * @param key 模板的名称
     * @param text ftl文本
     * @param data 数据模型
     * @param ai ActionInvocation
     * @throws IOException
     * @throws TemplateException
     */
    public void doExecute(String key, String text, Object data, ActionInvocation ai) throws IOException,
            TemplateException {
        // The text reaches the location-based doExecute through this field rather than as an
        // argument.
        this.ftlStr = text;

        ActionContext ctx = ai.getInvocationContext();
        HttpServletRequest req = (HttpServletRequest) ctx.get(ServletActionContext.HTTP_REQUEST);
        ValueStack vs = ServletActionContext.getValueStack(req);

        // The pushed data sits on top of the value stack, so its properties take precedence over
        // the action's when the template looks them up.
        vs.push(data);

        doExecute(key, ai);
    }

    /**
     * 关闭流
     */
    public void close() {
        // A close failure is only printed, not rethrown.
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
