/*
 * Builds an admin operation-log record from an intercepted method call and its AdminLogAnn
 * annotation, then publishes it to a RabbitMQ exchange. saveLog takes the current user from
 * ShiroUtils, the join point's signature and the annotation's fields, and asks convertArgs for the
 * arguments as a JSON array string. Before serializing, convertArgs copies each argument through
 * Jackson and hands the copy to logDeal. logDeal walks its fields and uses subStr to cut long
 * strings to 500 characters. The exchange and routing key are fixed at construction and used by
 * every call.
 */
package com.evdanix.common.aop;

import com.evdanix.common.bean.ResultMsg;
import com.evdanix.common.bean.annotation.AdminLogAnn;
import com.evdanix.common.utils.ShiroUtils;
import com.evdanix.model.mars.log.AdminLog;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.ui.Model;

public class LogAspectj {
    // 定义logger
    private final static Logger logger = LoggerFactory.getLogger(LogAspectj.class);
    // 复制参数用：一个实例在调用间共用，其序列化器缓存只建一次
    private final static ObjectMapper copier = new ObjectMapper();


    /**
     * Every record goes through this template to the exchange and routingKey below, which are
     * passed to convertAndSend unchanged.
     */
    private RabbitTemplate rabbitTemplate;
    private String exchange;
    private String routingKey;


    public LogAspectj(RabbitTemplate rabbitTemplate, String exchange, String routingKey) {
        this.rabbitTemplate = rabbitTemplate;
        this.exchange = exchange;
        this.routingKey = routingKey;
    }

    /**
     * Returns without building anything when enable() is false. Only JsonProcessingException from
     * argument serialization is caught here. Anything else thrown in this block, for example by
     * ShiroUtils or convertAndSend, reaches the caller.
     */
    public void saveLog(JoinPoint joinPoint, AdminLogAnn logAnn) {
        logger.debug("开始写后台管理系统日志");
        if (logAnn.enable()) {
            try {
                AdminLog adminLog = new AdminLog();
                adminLog.setUserId(ShiroUtils.getSessionUser().getId());
                adminLog.setUserName(ShiroUtils.getSessionUser().getUsername());
                adminLog.setOperName(joinPoint.getSignature().toString());
                // 过滤掉 request/response/session/model 后序列化参数
                String param = convertArgs(joinPoint.getArgs());
                adminLog.setOperParam(param);
                adminLog.setOperDescribe(logAnn.operDescribe());
                // Stores each enum's short code rather than its display name, e.g. "user" for
                // OperType.USER.
                adminLog.setOperType(logAnn.operType().getValue());
                adminLog.setOperLevel(logAnn.operLevel().getValue());
                adminLog.setOperTime(new Date());
                // The template's configured message converter turns adminLog into the message
                // body.
                rabbitTemplate.convertAndSend(this.exchange, this.routingKey, adminLog);
            } catch (JsonProcessingException e) {
                logger.error("日志切面出现异常:", e);
            }
        }

    }

    /**
     * Returns "" for null or empty args; otherwise it returns a JSON array of the kept arguments
     * in call order. Example: (request, "abc", null) gives ["abc",null], and a call whose only
     * argument is a request gives "[]". A top-level String argument is never shortened, because
     * logDeal only shortens strings held in fields.
     */
    private String convertArgs(Object[] objs) throws JsonProcessingException {
        String param = "";
        if (null != objs && objs.length > 0) {
            List para = new ArrayList();
            for (int i = 0; i < objs.length; i++) {
                Object o = objs[i];
                // These arguments are dropped outright, not even written as null, so the array can
                // be shorter than the argument list.
                if (HttpServletRequest.class.isInstance(o) || HttpServletResponse.class.isInstance(o)
                        || HttpSession.class.isInstance(o) || Model.class.isInstance(o)) {
                    continue;
                }
                // null arguments skip logDeal and go into the array as JSON null.
                if (o != null) {
                    try {
                        // logDeal writes shortened strings back into the object it walks, so it
                        // walks a copy and the object the advised method received stays as it was.
                        o = logDeal(copier.convertValue(o, o.getClass()));
                    } catch (IllegalAccessException | RuntimeException e) {
                        // The argument is still logged, unshortened, when it cannot be copied or
                        // its copy cannot be walked (on Java 9 and later, setAccessible refuses the
                        // fields of JDK classes such as String).
                        logger.error(e.getMessage(), e);
                    }
                }
                para.add(o);
            }
            // Built per call, so its SimpleDateFormat is never shared between concurrent calls;
            // Date values are written as date, then time to the second.
            ObjectMapper json = new ObjectMapper();
            json.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            param = json.writeValueAsString(para);
        }
        return param;
    }

    /**
     * Changes o in place and returns that same object. Null, Number and Date come back untouched.
     * Strings held directly in a field, or inside an array, List or Map field, are passed through
     * subStr. Other elements of arrays and lists are walked recursively. A plain object field is
     * walked only under the "com.evdanix" check below.
     */
    private Object logDeal(Object o) throws IllegalAccessException {
        if (o == null || o instanceof Number || o instanceof Date) {
            return o;
        }
        // getDeclaredFields leaves out inherited fields, so strings declared in a superclass keep
        // their full length.
        Field[] fields = o.getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                field.setAccessible(true);
                Object val = field.get(o);

                if (val != null && !(val instanceof Number) && !(val instanceof Date)) {
                    // Only reference arrays match here. A primitive array such as int[] falls
                    // through to the last branch.
                    if (val instanceof Object[]) {
                        Object[] d = (Object[]) val;
                        if (d.length > 0) {
                            for (int i = 0; i < d.length; i++) {
                                Object v = d[i];
                                if (v instanceof String) {
                                    d[i] = subStr((String) v);
                                } else {
                                    // The return value is dropped because changes are made inside
                                    // v itself. A null element returns at once.
                                    logDeal(v);
                                }
                            }
                            field.set(o, d);
                        }
                    } else if (val instanceof List) {
                        List d = (List) val;
                        if (d.size() > 0) {
                            for (int i = 0; i < d.size(); i++) {
                                Object v = d.get(i);
                                if (v instanceof String) {
                                    d.set(i, subStr((String) v));
                                } else {
                                    logDeal(v);
                                }
                            }
                            field.set(o, d);
                        }
                    } else if (val instanceof Map) {
                        Map<Object, Object> m = (Map) val;
                        // put on a key that is already present does not change the structure of a
                        // HashMap or an insertion-ordered LinkedHashMap, so iterating keySet while
                        // calling put does not fail on those maps.
                        for (Object key : m.keySet()) {
                            Object v = m.get(key);
                            if (v instanceof String) {
                                m.put(key, subStr((String) v));
                            } else {
                                // Unlike the array and list branches, the result is stored back;
                                // it is the same object logDeal was given.
                                m.put(key, logDeal(v));
                            }
                        }
                        field.set(o, m);
                    } else if (val instanceof String) {
                        // A 600-character string becomes its first 500 characters plus "...", 503
                        // characters in all.
                        field.set(o, subStr((String) val));
                    } else {
                        // getDeclaringClass is o's own class here, so nested objects are only
                        // walked when the containing class name includes "com.evdanix".
                        if (field.getDeclaringClass() != null && field.getDeclaringClass().getName().indexOf("com.evdanix")!=-1) {
                            logDeal(val);
                        }
                    }
                }
            }
        }
        return o;
    }

    /**
     * Null and strings of up to 500 characters are returned as they are. A 501-character string
     * becomes 500 characters plus "...".
     */
    private String subStr(String content) {
        if (content != null && content.length() > 500) {
            content = content.substring(0, 500) + "...";
        }
        return content;
    }

    public static void main1(String[] args) throws IllegalAccessException {
        ResultMsg resultMsg = new ResultMsg();
        List<Object> data = new ArrayList<>();
        ResultMsg resultMsg1 = new ResultMsg();
        resultMsg1.setRet(1);
        resultMsg1.setMsg("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        data.add(resultMsg1);
        data.add("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
        resultMsg.setData(resultMsg1);
        Long now = System.currentTimeMillis();

        double amount = 12.60;

        BigDecimal bigDecimal = new BigDecimal(125);

    }

}
