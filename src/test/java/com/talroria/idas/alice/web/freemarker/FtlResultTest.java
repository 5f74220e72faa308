/*
 * Runs FtlResult inside a live Struts2Filter to check that template text passed in a request
 * renders with data. The test starts the filter with web-struts.xml and sends mock GET requests to
 * /web/ftl.action, which it expects to reach FtlAction. FtlAction takes the "greeting" parameter
 * as the template source and writes the rendered text into the servlet response. The filter must
 * be initialised before any render and destroyed after the last one. The second render reuses the
 * same template name with different text.
 */
package com.talroria.idas.alice.web.freemarker;

import static org.junit.Assert.assertEquals;

import com.talroria.idas.alice.web.filter.Struts2Filter;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class FtlResultTest {

    /**
     * 在action中用FtlResult解析ftl文本，结果写入响应
     */
    public static class FtlAction {
        public String execute() throws Exception {
            FtlResult result = new FtlResult();
            ActionContext ctx = ActionContext.getContext();
            // The Struts container injects FtlResult's dependencies here, before doExecute uses
            // them.
            ctx.getContainer().inject(result);
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("name", "世界");
            data.put("count", 3);
            // The template name stays fixed at "f-greeting" while its source text comes from the
            // request, so both renders share one name. The map fills ${name} and ${count}.
            result.doExecute("f-greeting", ServletActionContext.getRequest().getParameter("greeting"), data,
                    ctx.getActionInvocation());
            // Rendered output is read from FtlResult's own writer and copied into the servlet
            // response. The result is closed only after that copy.
            ServletActionContext.getResponse().getWriter().print(result.getWriter().toString());
            result.close();
            // Returning NONE means no further view is rendered, so the response holds only the
            // printed text.
            return Action.NONE;
        }
    }

    @Test
    public void rendersTextWithDataInsideAction() throws Exception {
        Struts2Filter filter = new Struts2Filter();
        MockFilterConfig config = new MockFilterConfig(new MockServletContext(), "struts2");
        config.addInitParameter("struts2-config", "web-struts.xml");
        filter.init(config);
        try {
            // "${name}" becomes 世界 and "${count}" becomes 3, giving "你好，世界！共3条".
            assertEquals("你好，世界！共3条", render(filter, "你好，${name}！共${count}条"));
            // 同名模板换了文本，立即按新文本输出
            assertEquals("再见，世界", render(filter, "再见，${name}"));
        } finally {
            filter.destroy();
        }
    }

    private static String render(Struts2Filter filter, String greeting) throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/web/ftl.action");
        req.setServletPath("/web/ftl.action");
        req.setParameter("greeting", greeting);
        MockHttpServletResponse res = new MockHttpServletResponse();
        filter.doFilter(req, res, new MockFilterChain());
        return res.getContentAsString();
    }
}
